package com.talvirio.kaikaitravel.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of one flow, so the flow can close all of them at once.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Each screen is kept once however often it is added.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every screen added and forgets them. */
    public void finishAll() {
        for (Activity activity : activities) {
            // Screens already finishing are skipped, so finish is not called on them a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied afterwards, so the next flow starts with no screens.
        activities.clear();
    }
}
