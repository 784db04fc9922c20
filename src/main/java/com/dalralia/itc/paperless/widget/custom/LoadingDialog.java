/*
 * The no-title feature must be requested before setContentView, otherwise the dialog throws, which
 * is why the constructor makes these calls in this order.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.Meeting.itc.paperless.R;

/**
 * 加载等待对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
