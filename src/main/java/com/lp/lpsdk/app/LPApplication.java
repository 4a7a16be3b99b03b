/*
 * Application subclass that keeps a static instance from onCreate and a list of live SDK pages,
 * which LPBaseActivity adds and removes and finishAllActivity closes.
 */
package com.lp.lpsdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application; keeps the live SDK activities so a finished login or payment can close them.
 */
public class LPApplication extends Application {
    /**
     * Null until onCreate runs; LPAppInfo.getContext falls back to the game activity when it is
     * null.
     */
    private static LPApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LPApplication getApplicationInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, since removeActivity can change the list while pages close; pages
        // already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
