package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.net.ClientChannel;

/**
 * Approves the request: replySpeakRequest gets the request's speakId with 1.
 */
final class MainNewActivity$3$2$1 implements ConfirmDialog.ConfirmListener {
   final MainNewActivity$3$2 parent;

   MainNewActivity$3$2$1(MainNewActivity$3$2 parent) {
      this.parent = parent;
   }

   @Override
   public final void onConfirm() {
      ClientChannel.getInstance().replySpeakRequest(this.parent.speakId, 1);
   }
}
