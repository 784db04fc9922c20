package com.dalralia.itc.paperless.activity;

import android.os.Message;

import com.dalralia.itc.paperless.callback.ResultCallback;

final class LoginActivity$2 implements ResultCallback {
    final LoginActivity this$0;

    LoginActivity$2(LoginActivity loginActivity) {
        this.this$0 = loginActivity;
    }

    @Override
    public final void onResult(int i, String str) {
        this.this$0.pendingMessage = new Message();
        this.this$0.pendingMessage.obj = str;
        this.this$0.pendingMessage.what = i;
        this.this$0.handler.sendMessage(this.this$0.pendingMessage);
    }
}
