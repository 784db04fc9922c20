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
      this.parent.mainActivity.newsButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
            MainNewActivity.newsIconRes(this.parent.mainActivity, true)));
      this.parent.mainActivity.messageButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
            this.parent.mainActivity.isSmallScreen ? R.drawable.icon_xiaoxi_zc_h_red : R.drawable.icon_xiaoxi_zc_h_red_m));
   }
}
