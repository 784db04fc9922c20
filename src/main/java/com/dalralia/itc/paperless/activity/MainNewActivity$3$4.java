package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

final class MainNewActivity$3$4 implements Runnable {
   final String message;
   final MainNewActivity$3 parent;

   MainNewActivity$3$4(MainNewActivity$3 parent, String message) {
      this.parent = parent;
      this.message = message;
   }

   @Override
   public final void run() {
      // Posts the message on the default EventBus. Each subscriber receives it according to its
      // own thread mode.
      EventBus.getDefault().post(new MessageEvent(this.message));
   }
}
