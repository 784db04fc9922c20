/*
 * Callers set the public texts and listeners and call setMessage before show; show copies the
 * message and both button texts into the views on every call. Closing the dialog any other way,
 * for example with the back key, does not go through onClick, so neither listener is called.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;

/**
 * 确认对话框: 一条消息, 确定/取消两个按钮; 按钮先关闭对话框, 再调用对应的监听.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public String confirmText = "确定";
    public String cancelText = "取消";
    public ConfirmListener confirmListener;
    /**
     * This is the class's own OnCancelListener, not the one from Dialog, and only the cancel
     * button calls it.
     */
    public OnCancelListener cancelListener;
    private String message;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_new_dialog);
        contentView = (TextView) findViewById(R.id.dialog_new_content);
        cancelButton = (TextView) findViewById(R.id.dialog_new_cancle);
        confirmButton = (TextView) findViewById(R.id.dialog_new_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        // Returns this so the call can be chained before show.
        return this;
    }

    @Override
    public void show() {
        // 文字在显示时才填入, 同一个对话框可改了消息和按钮文字后再显示
        contentView.setText(message);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        super.show();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // Only the two buttons are registered, so any view that is not the confirm button is the
        // cancel button.
        if (view == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
