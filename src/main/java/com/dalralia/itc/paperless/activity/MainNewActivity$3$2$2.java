package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.net.ClientChannel;

/**
 * Rejects the request: replySpeakRequest gets the request's speakId with 2.
 */
final class MainNewActivity$3$2$2 implements ConfirmDialog.OnCancelListener {
   final MainNewActivity$3$2 parent;

   MainNewActivity$3$2$2(MainNewActivity$3$2 parent) {
      this.parent = parent;
   }

   @Override
   public final void onCancel() {
      ClientChannel.getInstance().replySpeakRequest(this.parent.speakId, 2);
   }
}
