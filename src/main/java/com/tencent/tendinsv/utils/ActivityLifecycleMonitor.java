/*
 * Tracks whether any activity of the app is started by counting lifecycle starts and stops, and
 * tells registered listeners when that count leaves or reaches zero. install registers one shared
 * instance with the Application, and the static query and listener methods throw until it has run.
 * configChangeCount absorbs the stop and start of an activity recreated for a configuration
 * change, so rotation is not reported as leaving the foreground.
 */
package com.tencent.tendinsv.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleMonitor implements android.app.Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycleNSVTask";
    private static ActivityLifecycleMonitor instance;

    private final List<ActivityStateListener> listeners = new ArrayList<>();
    private int startedCount = 0;
    private int configChangeCount = 0;

    /**
     * Activities for which accept returns true are ignored by both counters and never dispatch; a
     * null filter counts every activity.
     */
    private final ActivityFilter filter;

    private ActivityLifecycleMonitor(ActivityFilter filter) {
        this.filter = filter;
    }

    public static void install(Application application) {
        install(application, null);
    }


    /**
     * Only the first call has effect; later calls keep the existing instance and filter. With a
     * null application nothing is registered and isForeground stays false.
     */
    public static void install(Application application, ActivityFilter filter) {
        if (instance == null) {
            instance = new ActivityLifecycleMonitor(filter);
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
    }


    /**
     * There is no duplicate check: a listener added twice is called twice per event.
     */
    public static void addListener(ActivityStateListener listener) {
        ensureInitialized();
        synchronized (instance.listeners) {
            instance.listeners.add(listener);
        }
    }

    public static boolean isForeground() {
        ensureInitialized();
        return instance.startedCount > 0;
    }


    public static void removeListener(ActivityStateListener listener) {
        ensureInitialized();
        synchronized (instance.listeners) {
            instance.listeners.remove(listener);
        }
    }


    public static boolean isBackground() {
        return !isForeground();
    }

    private static void ensureInitialized() {
        if (instance == null) {
            throw new RuntimeException(
                    "" +
                            " has not been initialized.");
        }
    }

    /**
     * Copies the list under its lock so listeners run without holding it and may add or remove
     * listeners during a callback; returns null when none are registered.
     */
    private ActivityStateListener[] snapshotListeners() {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                ActivityStateListener[] ret = new ActivityStateListener[listeners.size()];
                listeners.toArray(ret);
                return ret;
            } else {
                return null;
            }
        }
    }

    private void dispatchStarted(Activity activity) {
        ActivityStateListener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (ActivityStateListener listener : listeners) {
                if (listener != null) {
                    listener.onStarted(activity);
                }
            }
        }
    }

    private void dispatchStopped(Activity activity) {
        ActivityStateListener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (ActivityStateListener listener : listeners) {
                if (listener != null) {
                    listener.onStopped(activity);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        NsvLogger.debug(TAG, "onActivityCreated==", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Exceptions are printed and swallowed; since dispatch runs before the counters change, a
        // listener that throws here leaves this start uncounted.
        try {

            NsvLogger.debug(TAG, "onActivityStarted==", activity.getComponentName().getClassName());
            if (filter == null || !filter.accept(activity)) {
                // Checked before the increment, so onStarted fires only for the start that lifts
                // the count from 0: the first activity dispatches and makes it 1, a second sees 1
                // and does not.
                if (startedCount <= 0) {
                    dispatchStarted(activity);
                }
                // Negative means a configuration-change stop left startedCount untouched. On
                // rotation the stop takes configChangeCount from 0 to -1 while startedCount stays
                // 1, and this restart returns it to 0, so neither event is sent.
                if (configChangeCount < 0) {
                    ++configChangeCount;
                } else {
                    ++startedCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NsvLogger.debug(TAG, "onActivityResumed==", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        NsvLogger.debug(TAG, "onActivityPaused==", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {

            NsvLogger.debug(TAG, "onActivityStopped==", activity.getComponentName().getClassName());
            if (filter == null || !filter.accept(activity)) {
                if (activity.isChangingConfigurations()) {
                    --configChangeCount;
                } else {
                    // The decrement comes first, so onStopped fires when the last counted activity
                    // stops, e.g. 1 becomes 0.
                    --startedCount;
                    if (startedCount <= 0) {
                        dispatchStopped(activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        NsvLogger.debug(TAG, "onActivitySaveInstanceState==", activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NsvLogger.debug(TAG, "onActivityDestroyed==", activity.getComponentName().getClassName());

    }

    public interface ActivityFilter {
        boolean accept(Activity activity);
    }

    public interface ActivityStateListener {
        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }
}
