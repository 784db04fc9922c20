/*
 * Static helpers that answer questions about the device and its screen. The one piece of shared
 * state is the wake lock in the static field, which init acquires and release drops. The screen
 * checks come in two sets: isTablet reads the configuration of the given context, while isPad and
 * isImmersive read system-wide resources and the serial checks read a Java system property, so
 * none of those needs a context.
 */
package com.dalralia.itc.paperless.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeviceUtils {
    /**
     * Shared by init and release, and null when no lock is held. Calling init twice acquires only
     * once, and release with nothing held does nothing.
     */
    private static PowerManager.WakeLock wakeLock;

    /** A tablet: the smallest screen width is 600dp or more. Tablets use the _z images, phones the _m ones. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isActivityAlive(Context context) {
        // A context that is not an activity, such as the application or a service, always counts
        // as alive. Only an activity that is finishing counts as gone.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the answer is false, not an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Dotted IPv4: four numbers 0-255. */
    public static boolean isValidIp(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource does not exist, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Keeps the CPU awake while the meeting runs, so its connection stays up with the screen off. */
    public static void init(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps only the CPU running; the screen can still turn off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "paperless:meeting");
            wakeLock.acquire();
        }
    }

    public static void release(Context context) {
        if (wakeLock != null) {
            // There is one release because there was one acquire. The field is cleared so that a
            // later init can acquire again.
            wakeLock.release();
            wakeLock = null;
        }
    }

    /** Copies the installed APK to paperless.apk in external storage, in the background. */
    public static void copyApk(final String apkPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(apkPath);
                    OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "paperless.apk"));
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The setting that says the serial devices (mic control, fingerprint module) are attached: system property
     * paperless.serial.enabled, beside the devices' paths; off by default.
     */
    public static boolean isSerialPortEnabled() {
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case. A missing property gives false.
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
        // Some devices do not define config_showNavigationBar. getIdentifier then gives 0 and the
        // answer is false.
        return id > 0 && res.getBoolean(id);
    }

    /** A tall screen (2:1 or longer), which may have a cut-out. */
    public static boolean isFullScreenDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, bars included. 1080 by 2160 gives a ratio of
        // 2.0 and true; 1080 by 1920 gives 1.78 and false.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        return min > 0 && (float) max / min >= 2.0f;
    }

    /** Lets the window use the area beside a cut-out. */
    public static void adaptFullScreen(Activity activity) {
        // The cut-out mode exists only from API 28; on older versions the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
