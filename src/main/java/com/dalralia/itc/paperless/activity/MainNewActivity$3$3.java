package com.dalralia.itc.paperless.activity;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.model.ServiceSendMeetingInfo;

final class MainNewActivity$3$3 implements Runnable {
   final ServiceSendMeetingInfo info;
   final MainNewActivity$3 parent;

   MainNewActivity$3$3(MainNewActivity$3 parent, ServiceSendMeetingInfo info) {
      this.parent = parent;
      this.info = info;
   }

   @Override
   public final void run() {
      // 0 is View.VISIBLE.
      this.parent.mainActivity.putLayout.setVisibility(0);
      if (this.info != null) {
         this.parent.mainActivity.meetingNameText.setText(this.info.getStrName());
      }
      this.parent.mainActivity.meetingNameText.setTextColor(this.parent.mainActivity.getResources().getColor(R.color.white));
      // 8 is View.GONE, so the not-connected text stops taking layout space.
      this.parent.mainActivity.unconnectText.setVisibility(8);
   }
}
