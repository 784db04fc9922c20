package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$13$1 implements Runnable {
   final MainNewActivity$13 parent;

   MainNewActivity$13$1(MainNewActivity$13 parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // This runs through runOnUiThread because the dialog must be built on the UI thread.
      // Kept as the activity's speakWaitDialog, which the chairman's answer dismisses.
      ConfirmDialog dialog = this.parent.activity.speakWaitDialog = (new ConfirmDialog(this.parent.activity)).setMessage("正在等待主席审核");
      dialog.cancelText = "我知道了";
      // Touching outside cannot close the notice, so the user has to press the button.
      dialog.setCanceledOnTouchOutside(false);
      dialog.cancelListener = new MainNewActivity$13$1$1(this);
      dialog.show();
   }
}
