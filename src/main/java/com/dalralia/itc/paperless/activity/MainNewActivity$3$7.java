package com.dalralia.itc.paperless.activity;

final class MainNewActivity$3$7 implements Runnable {
   final MainNewActivity$3 parent;

   MainNewActivity$3$7(MainNewActivity$3 parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // The body matches MainNewActivity$3$9. Keep the two in step.
      this.parent.mainActivity.drawerLayout.closeDrawers();
   }
}
