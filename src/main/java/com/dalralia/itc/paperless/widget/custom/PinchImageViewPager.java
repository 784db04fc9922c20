/*
 * The class's own OnPageChangeListener, which has only onPageSelected, is adapted onto ViewPager's
 * list of listeners.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of a document's page images, one ZoomImageView per page.
 */
public class PinchImageViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Each call adds one more listener beside the earlier ones instead of replacing them. The
        // listener must not be null.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }
}
