/*
 * Tracks every live Activity of the app once init has registered the singleton with the
 * Application. Created activities are added and destroyed ones removed, and closeAllActivity
 * finishes all that remain.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity，退出时统一关闭
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static LifecycleCallbacks instance;

    /**
     * Holds strong references from onActivityCreated until onActivityDestroyed. Activities created
     * before registration are never tracked.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private LifecycleCallbacks() {
    }

    public static LifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new LifecycleCallbacks();
        }
        return instance;
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public void closeAllActivity() {
        // Iterates over a copy so that lifecycle callbacks removing entries cannot disturb the
        // loop; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so the later onActivityDestroyed calls remove nothing, which is
        // harmless.
        mActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
