package com.lordetia.buyer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Tracks the open screens so that a 401 can close all of them but the sign-in screen. */
public class ExitApplication {
    private static final ExitApplication INSTANCE = new ExitApplication();
    private final List<Activity> activities = new ArrayList<>();

    public static ExitApplication getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Screens that were finished meanwhile are dropped, so the list does not keep them.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        activities.add(activity);
    }

    public synchronized void exitExceptLoginActivity() {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
                it.remove();
            }
        }
    }
}
