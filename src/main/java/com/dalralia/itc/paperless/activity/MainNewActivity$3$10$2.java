package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

/**
 * Cancelling the rejection dialog does nothing. No new request is sent.
 */
final class MainNewActivity$3$10$2 implements ConfirmDialog.OnCancelListener {
   final MainNewActivity$3$10 parent;

   MainNewActivity$3$10$2(MainNewActivity$3$10 parent) {
      this.parent = parent;
   }

   @Override
   public final void onCancel() {
   }
}
