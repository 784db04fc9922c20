/*
 * Mutable pair of a name and an Activity; the constructor and setters store values as given, with
 * no null checks.
 */
package com.dalralia.itc.paperless.model;

import android.app.Activity;

public class ActivityInfo {
    private String ActivityName;
    /**
     * A strong reference, so the activity stays reachable for as long as this object does.
     */
    private Activity activity;
    public ActivityInfo(String ActivityName,Activity activity){
        this.ActivityName=ActivityName;
        this.activity=activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }
}
