/*
 * Keeps a process-wide list of open activities in the order they were added, and finishes the last
 * one, all of one class, or all of them. The single instance is created on the first getInstance
 * call.
 */
package com.welleno.rubberhose.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 打开中的 Activity 栈：BaseActivity 创建时入栈、销毁时出栈
 */

public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity that is not in the list is ignored.
        activityStack.remove(activity);
    }

    /**
     * 结束最后入栈的（当前的）Activity
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            Activity activity = activityStack.remove(activityStack.size() - 1);
            activity.finish();
        }
    }

    /**
     * 结束栈中所有该类的 Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            // This is an exact class match, so subclasses of cls stay open. it.remove keeps the
            // iteration valid while entries are dropped.
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // The loop runs over a copy, so removeActivity calls made during it cannot change what it
        // iterates.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}
