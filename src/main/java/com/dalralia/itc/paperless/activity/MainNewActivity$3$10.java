package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class MainNewActivity$3$10 implements Runnable {
   final MainNewActivity$3 parent;

   // 回复和发言状态在收到时取下 (之后的消息 51 会改写它们)
   final String messageText;
   final int speakStatus;

   MainNewActivity$3$10(MainNewActivity$3 parent) {
      this.parent = parent;
      this.messageText = parent.mainActivity.messageText;
      this.speakStatus = parent.mainActivity.speakStatus;
   }

   /**
    * messageText (the last server message) is parsed as the reply to this user's speak request,
    * once per check, with ApiClient.getInstance before each parse.
    */
   @Override
   public final void run() {
      ApiClient.getInstance();
      if(ApiClient.parseUserStatus(this.messageText).getiResult() == 1) {
         // An accepted reply acts only when speakStatus is 1. Otherwise nothing happens.
         if(this.speakStatus == 1) {
            SerialPortManager.getInstance().close();
            if(this.parent.mainActivity.speakWaitDialog != null) {
               this.parent.mainActivity.speakWaitDialog.dismiss();
            }

            ApiClient.getInstance();
            // Terminal id 0 means the chairman is offline, and the toast says speaking is free.
            // Any other id reports approval.
            if(ApiClient.parseUserStatus(this.messageText).getiTerminalID() == 0) {
               ToastUtils.show(this.parent.mainActivity, "主席不在线,你可以自由发言!");
            } else {
               ToastUtils.show(this.parent.mainActivity, "申请发言成功,你现在可以发言了");
            }
         }
      } else {
         // Any result other than 1 shows the rejection dialog with a retry option.
         ConfirmDialog dialog = (new ConfirmDialog(this.parent.mainActivity)).setMessage("申请发言被拒啦,重新申请?");
         dialog.confirmText = "重新申请";
         dialog.cancelText = "取消";
         dialog.setCanceledOnTouchOutside(false);
         dialog.cancelListener = new MainNewActivity$3$10$2(this);
         dialog.confirmListener = new MainNewActivity$3$10$1(this);
         dialog.show();
      }

   }
}
