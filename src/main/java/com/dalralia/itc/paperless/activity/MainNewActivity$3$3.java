package com.dalralia.itc.paperless.activity;

import com.artifex.mupdflib.R;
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
      // 0 is View.VISIBLE. The text colour comes from the mupdflib resource class, not the app's
      // R.
      this.parent.activity.putLayout.setVisibility(0);
      this.parent.activity.meetingNameText.setText(this.info.getStrName());
      this.parent.activity.meetingNameText.setTextColor(this.parent.activity.getResources().getColor(R.color.white));
      // 8 is View.GONE, so the not-connected text stops taking layout space.
      this.parent.activity.unconnectText.setVisibility(8);
   }
}
