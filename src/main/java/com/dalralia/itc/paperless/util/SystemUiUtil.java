/*
 * hasNavigationBar reads the same system flag as DeviceUtils.isImmersive, but through the
 * activity's resources. hideNavigationBar replaces the decor view's whole visibility value; with
 * IMMERSIVE_STICKY a swipe shows the bar only for a short time.
 */
package com.dalralia.itc.paperless.util;

import android.app.Activity;
import android.view.View;

public class SystemUiUtil {
    public static boolean hasNavigationBar(Activity activity) {
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && activity.getResources().getBoolean(id);
    }

    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
