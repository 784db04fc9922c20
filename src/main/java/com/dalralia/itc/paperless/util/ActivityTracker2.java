package com.dalralia.itc.paperless.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Screens registered without a name; held weakly so a closed screen can be collected. */
public class ActivityTracker2 {
    public static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
