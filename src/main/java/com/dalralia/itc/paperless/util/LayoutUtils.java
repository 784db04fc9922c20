/*
 * Each setter changes one dimension of the layout parameters the view already has and hands them
 * back through setLayoutParams, which lays the view out again. The view must already have
 * parameters, as there is no null check.
 */
package com.dalralia.itc.paperless.util;

import android.view.View;
import android.view.ViewGroup;

/** Sets a view's size in pixels through its layout parameters. */
public class LayoutUtils {
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
