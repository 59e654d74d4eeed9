/*
 * Keeps a static list of activities in the order they were added or last made current. setCurrent
 * moves an activity to the end, and clear finishes all of them.
 */
package com.syroto.tyonline.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的 Activity，最后一个为当前
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void setCurrent(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * 结束所有 Activity
     */
    public static void clear() {
        // A copy is iterated, so a remove() that reaches the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
