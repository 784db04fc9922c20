/*
 * Loads a drawable, gives it its own intrinsic size and puts it on one side of the text view,
 * clearing the other three sides.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class DrawableUtils {
    /** Puts the drawable on side 0 left, 1 top, 2 right or 3 bottom of the text; any other side clears them. */
    public static void setDrawable(Context context, int side, TextView view, int drawableRes) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes);
        // setCompoundDrawables uses the bounds as they stand, so without this call the drawable
        // would have no size and would not show.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Drawable[] sides = new Drawable[4];
        if (side >= 0 && side < 4) {
            sides[side] = d;
        }
        view.setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
    }
}
