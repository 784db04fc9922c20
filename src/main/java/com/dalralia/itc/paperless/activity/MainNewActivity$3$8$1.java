package com.dalralia.itc.paperless.activity;

import android.content.Intent;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$3$8$1 implements ConfirmDialog.ConfirmListener {
   final MainNewActivity$3$8 parent;

   MainNewActivity$3$8$1(MainNewActivity$3$8 parent) {
      this.parent = parent;
   }

   @Override
   public final void onConfirm() {
      // Opens ScreenReceiveActivity from appContext. parent.parent leads back to the activity.
      this.parent.parent.mainActivity.startActivity(new Intent(this.parent.parent.mainActivity.appContext, ScreenReceiveActivity.class));
   }
}
