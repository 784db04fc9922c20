/*
 * Registers itself as a global layout listener when constructed. On each layout pass it reads the
 * window's visible frame and, when that height has changed, sets it as the view's layout height,
 * so the view shrinks above the soft keyboard and grows back when the keyboard closes.
 */
package com.dalralia.itc.paperless.widget.display;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 沉浸式全屏下 adjustResize 不起作用: 软键盘盖住抽屉时, 把视图的高度缩到可见区域.
 */
public class DrawerOverlayHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private int usableHeight;

    public DrawerOverlayHelper(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        // Comparing with the last height keeps requestLayout from running, and layout from
        // repeating, on every pass.
        if (height != usableHeight) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.requestLayout();
            usableHeight = height;
        }
    }
}
