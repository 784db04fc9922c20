/*
 * Applies MainNewActivity's speakStatus to one of two speak buttons. Because it is a Runnable, it
 * can be posted to the UI thread, where image updates must happen.
 */
package com.dalralia.itc.paperless.activity;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;

final class MainSpeakIconRefresh implements Runnable {
   final MainNewActivity activity;

   MainSpeakIconRefresh(MainNewActivity activity) {
      this.activity = activity;
   }

   /**
    * Ordinary members use speakControlButton, and chairman or secretary use micButton. speakStatus
    * 0 or 1 sets the "n" icon, 2 sets the "h" icon, and any other value leaves the image
    * unchanged.
    */
   @Override
   public final void run() {
      // The role is read from AppPrefs on every run, so a role change shows at the next refresh.
      // Status 0 and 1 share the same icon.
      if(AppPrefs.getInstance().getInt("chairman") == 0 && AppPrefs.getInstance().getInt("iSecretary") == 0) {
         if(this.activity.speakStatus != 0 && this.activity.speakStatus != 1) {
            if(this.activity.speakStatus == 2) {
               this.activity.speakControlButton.setImageResource(R.drawable.but_fyz_h);
            }
         } else {
            this.activity.speakControlButton.setImageResource(R.drawable.but_sqfy_n);
         }
      } else if(this.activity.speakStatus != 0 && this.activity.speakStatus != 1) {
         if(this.activity.speakStatus == 2) {
            this.activity.micButton.setImageResource(R.drawable.but_htk_h);
         }
      } else {
         this.activity.micButton.setImageResource(R.drawable.but_htg_n);
      }

   }
}
