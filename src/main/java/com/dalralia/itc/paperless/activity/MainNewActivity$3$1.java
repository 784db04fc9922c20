package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.FragmentSwitchEvent;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.paperless.clientsdk.ClientSdk;

import org.greenrobot.eventbus.EventBus;

final class MainNewActivity$3$1 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$1(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   /**
    * Resets the main screen after leaving a meeting. The pager goes back to page 0, and news and
    * message icons return to their plain versions, the reverse of MainNewActivity$3$5. The
    * heartbeat starts only after this reset and after updateUserSigned is set to true.
    */
   @Override
   public final void run() {
      Intent intent = new Intent(this.parent.mainActivity.appContext, WelcomeNewActivity.class);
      this.parent.mainActivity.startActivity(intent);
      MainNewActivity.clearMeetingState(this.parent.mainActivity);
      this.parent.mainActivity.handleBack();
      MainNewActivity.showDefaultPage(this.parent.mainActivity);
      this.parent.mainActivity.mainPager.setCurrentItem(0);
      EventBus.getDefault().post(new FragmentSwitchEvent());
      this.parent.mainActivity.newsButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
            MainNewActivity.newsIconRes(this.parent.mainActivity, false)));
      this.parent.mainActivity.messageButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
            this.parent.mainActivity.isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m));
      AppPrefs.getInstance().putBoolean("updateUserSigned", true);
      ClientSdk.startHeartbeat();
   }
}
