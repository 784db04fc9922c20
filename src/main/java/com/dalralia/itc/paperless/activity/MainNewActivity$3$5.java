package com.dalralia.itc.paperless.activity;

import android.support.v4.content.ContextCompat;

import com.Meeting.itc.paperless.R;

final class MainNewActivity$3$5 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$5(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // Switches news and message icons to their highlighted red versions. MainNewActivity$3$1
      // switches them back.
      this.parent.activity.newsButton.setImageDrawable(ContextCompat.getDrawable(this.parent.activity.appContext,
            MainNewActivity.newsIconRes(this.parent.activity, true)));
      this.parent.activity.messageButton.setImageDrawable(ContextCompat.getDrawable(this.parent.activity.appContext,
            this.parent.activity.isSmallScreen ? R.drawable.icon_xiaoxi_zc_h_red : R.drawable.icon_xiaoxi_zc_h_red_m));
   }
}
