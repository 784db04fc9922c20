package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.util.ActivityTracker;

final class MainNewActivity$3$6 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$6(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      ActivityTracker.setMeetingActive(false);
      // A null token clears every pending exitHandler message and callback, including a delayed
      // 1001, so only 1010 is handled.
      this.parent.mainActivity.exitHandler.removeCallbacksAndMessages(null);
      this.parent.mainActivity.exitHandler.sendEmptyMessage(1010);
   }
}
