package com.welleno.rubberhose.chat.hxutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's HXSDKHelper: also tracks the home screens in the foreground (pushed in onResume,
 * popped in onStop).
 */
public class DemoHXSDKHelper extends HXSDKHelper {
    private final List<Activity> activityList = new ArrayList<Activity>();

    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public synchronized boolean hasForegroundActivities() {
        return !activityList.isEmpty();
    }
}
