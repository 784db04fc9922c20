/*
 * Adds nothing to LinearLayoutManager yet; its one constructor keeps the default vertical
 * orientation.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the document thumbnail strip.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
