package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$3$10 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$10(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   /**
    * pageTitle is parsed as the reply to this user's speak request, once per check, with
    * ApiClient.init before each parse.
    */
   @Override
   public final void run() {
      ApiClient.init();
      if(ApiClient.parseResponse(this.parent.activity.pageTitle).getiResult() == 1) {
         // An accepted reply acts only when speakStatus is 1. Otherwise nothing happens.
         if(this.parent.activity.speakStatus == 1) {
            SerialPortManager.getInstance().close();
            if(this.parent.activity.confirmDialog != null) {
               this.parent.activity.confirmDialog.dismiss();
            }

            ApiClient.init();
            // Terminal id 0 means the chairman is offline, and the toast says speaking is free.
            // Any other id reports approval.
            if(ApiClient.parseResponse(this.parent.activity.pageTitle).getiTerminalID() == 0) {
               ToastUtils.showToast(this.parent.activity, "主席不在线,你可以自由发言!");
            } else {
               ToastUtils.showToast(this.parent.activity, "申请发言成功,你现在可以发言了");
            }
         }
      } else {
         // Any result other than 1 shows the rejection dialog with a retry option.
         ConfirmDialog dialog = (new ConfirmDialog(this.parent.activity)).setMessage("申请发言被拒啦,重新申请?");
         dialog.positiveText = "重新申请";
         dialog.negativeText = "取消";
         dialog.setCanceledOnTouchOutside(false);
         dialog.cancelListener = new MainNewActivity$3$10$2(this);
         dialog.confirmListener = new MainNewActivity$3$10$1(this);
         dialog.show();
      }

   }
}
