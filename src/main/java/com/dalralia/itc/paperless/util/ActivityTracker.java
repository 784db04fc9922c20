/*
 * Keeps name and screen pairs in registration order, changed only under the class lock, so one
 * screen can close another by name. The same name may be added more than once, and removeActivity
 * and finishActivity act on every entry with that name. meetingActive and foreground are plain
 * static flags, set without the lock.
 */
package com.dalralia.itc.paperless.util;

import android.app.Activity;

import com.dalralia.itc.paperless.model.ActivityInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Open screens by name, so one screen can close another; plus the meeting's activity flags. */
public class ActivityTracker {
    private static final List<ActivityInfo> activities = new ArrayList<>();
    /** Screens registered without a name; held weakly so a closed screen can be collected. */
    private static final List<WeakReference<Activity>> unnamedActivities = new ArrayList<>();
    public static boolean meetingActive;
    public static boolean foreground = true;

    public static synchronized void addActivity(String name, Activity activity) {
        activities.add(new ActivityInfo(name, activity));
    }

    public static synchronized void removeActivity(String name) {
        Iterator<ActivityInfo> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().getActivityName().equals(name)) {
                it.remove();
            }
        }
    }

    public static synchronized void register(Activity activity) {
        unnamedActivities.add(new WeakReference<>(activity));
    }

    /** Finishes every open screen registered under name and drops it. */
    public static synchronized void finishActivity(String name) {
        Iterator<ActivityInfo> it = activities.iterator();
        while (it.hasNext()) {
            ActivityInfo info = it.next();
            if (info.getActivityName().equals(name)) {
                // A screen already finishing is not finished again, but its entry is removed
                // either way.
                if (!info.getActivity().isFinishing()) {
                    info.getActivity().finish();
                }
                it.remove();
            }
        }
    }

    /** Drops the screens that have finished since they were registered. */
    public static synchronized void refresh() {
        Iterator<ActivityInfo> it = activities.iterator();
        while (it.hasNext()) {
            // A screen finished elsewhere stays listed until refresh or removeActivity drops it.
            if (it.next().getActivity().isFinishing()) {
                it.remove();
            }
        }
    }

    public static void setMeetingActive(boolean active) {
        meetingActive = active;
    }

    public static void setForeground(boolean fg) {
        foreground = fg;
    }
}
