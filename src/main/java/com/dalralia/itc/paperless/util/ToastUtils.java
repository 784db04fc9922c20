/*
 * Both overloads end in the three-argument show; the two-argument one uses the short duration.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts from any thread: off the main thread the toast is posted to the main looper. */
public class ToastUtils {
    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String text, final int duration) {
        // Looper.myLooper is null on a thread that has no looper, so such a thread also takes the
        // posted path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            // A Toast must be made on a thread that has a looper, so it is built inside the posted
            // runnable and not before it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
