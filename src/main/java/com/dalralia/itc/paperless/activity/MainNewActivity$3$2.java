package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$3$2 implements Runnable {
   final JiaoLiuUserInfo info;
   final int speakId;
   final int val$index;
   final MainNewActivity$3 parent;

   /**
    * index must lie within info.getLstUser(), otherwise get throws when the dialog is built.
    */
   MainNewActivity$3$2(MainNewActivity$3 parent, JiaoLiuUserInfo info, int index, int speakId) {
      this.parent = parent;
      this.info = info;
      this.val$index = index;
      this.speakId = speakId;
   }

   @Override
   public final void run() {
      // The dialog is built on appContext rather than the activity. Confirming replies 1 and
      // cancelling replies 2.
      ConfirmDialog dialog = (new ConfirmDialog(this.parent.mainActivity.appContext)).setMessage(this.info.getLstUser().get(this.val$index).getStrUserName() + "申请发言,是否同意?");
      dialog.confirmText = "同意";
      dialog.cancelText = "拒绝";
      dialog.setCanceledOnTouchOutside(false);
      dialog.cancelListener = new MainNewActivity$3$2$2(this);
      dialog.confirmListener = new MainNewActivity$3$2$1(this);
      dialog.show();
   }
}
