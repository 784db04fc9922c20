package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.net.ClientChannel;

/**
 * Confirming the rejection dialog sends a fresh speak request with no other checks.
 */
final class MainNewActivity$3$10$1 implements ConfirmDialog.ConfirmListener {
   final MainNewActivity$3$10 parent;

   MainNewActivity$3$10$1(MainNewActivity$3$10 parent) {
      this.parent = parent;
   }

   @Override
   public final void onConfirm() {
      ClientChannel.getInstance().sendSpeakRequest();
   }
}
