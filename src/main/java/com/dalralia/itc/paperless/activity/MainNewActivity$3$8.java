package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$3$8 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$8(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // Reuses exitDialog. This replaces confirmListener, but any cancelListener or outside-touch
      // setting from an earlier use stays in place.
      ConfirmDialog dialog = this.parent.mainActivity.exitDialog.setMessage(this.parent.mainActivity.pendingText + "开启了屏幕广播,\n是否进入");
      dialog.cancelText = "异步浏览";
      dialog.confirmText = "进入";
      dialog.confirmListener = new MainNewActivity$3$8$1(this);
      dialog.show();
   }
}
