package com.dalralia.itc.paperless.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Device checks that need no context. */
public class DeviceUtils2 {
    /**
     * The setting that says the serial devices (mic control, fingerprint module) are attached: system property
     * paperless.serial.enabled, beside the devices' paths; off by default.
     */
    public static boolean isSerialPortEnabled() {
        return Boolean.getBoolean("paperless.serial.enabled");
    }

    /** The fingerprint module is a serial device. */
    public static boolean isFingerprintSupported() {
        return isSerialPortEnabled();
    }

    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The device shows an on-screen navigation bar, which the full-screen pages hide. */
    public static boolean isImmersive() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** A tall screen (2:1 or longer), which may have a cut-out. */
    public static boolean isFullScreenDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        return min > 0 && (float) max / min >= 2.0f;
    }

    /** Lets the window use the area beside a cut-out. */
    public static void adaptFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
