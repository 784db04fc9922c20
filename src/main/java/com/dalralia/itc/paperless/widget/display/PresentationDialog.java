/*
 * Shows its own window on the given secondary display; onCreate fills that window with the
 * presentation_dialog layout.
 */
package com.dalralia.itc.paperless.widget.display;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import com.Meeting.itc.paperless.R;

/**
 * 第二块屏幕上显示的画面
 */
public class PresentationDialog extends Presentation {

    public PresentationDialog(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation_dialog);
    }
}
