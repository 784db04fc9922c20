package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;

final class LoginActivity$3 implements ConfirmDialog.ConfirmListener {
    final LoginActivity this$0;

    LoginActivity$3(LoginActivity loginActivity) {
        this.this$0 = loginActivity;
    }

    @Override
    public final void onConfirm() {
        this.this$0.loginLayout.setVisibility(8);
        this.this$0.ipSettingText.setVisibility(8);
        this.this$0.settingIpLayout.setVisibility(0);
    }
}
