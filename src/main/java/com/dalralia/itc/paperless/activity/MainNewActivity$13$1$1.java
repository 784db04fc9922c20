package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

/**
 * The cancel button on the waiting notice does nothing further. No speak cancellation is sent from
 * here.
 */
final class MainNewActivity$13$1$1 implements ConfirmDialog.OnCancelListener {
   final MainNewActivity$13$1 parent;

   MainNewActivity$13$1$1(MainNewActivity$13$1 parent) {
      this.parent = parent;
   }

   @Override
   public final void onCancel() {
   }
}
