/*
 * Buffers activity lifecycle events until the SDK's activity callback exists, then replays them to
 * it. addAction records each event name once, in the order of its latest occurrence. notifyActions
 * delivers every cached event to the IActivityListener from SDKDYB and removes it after delivery.
 * If the callback is still null, the cache is left intact for a later call. One process-wide
 * instance holds the cache.
 */
package com.dorrivan.integrate.util;

import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.IActivityListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LifecycleHelper {

    public final static String ACTION_ON_CREATE = "onCreate";
    public final static String ACTION_ON_STRAT = "onStart";
    public final static String ACTION_ON_RESUME = "onResume";
    public final static String ACTION_ON_PAUSE = "onPause";
    public final static String ACTION_ON_STOP = "onStop";

    public static LifecycleHelper mInstance;

    // 用于缓存activity生命周期动作，callback没有回调，先缓存，callback初始化后按发生顺序执行
    LinkedHashMap<String,Object> mActions = new LinkedHashMap<>();

    private LifecycleHelper(){}

    /**
     * Created lazily on first call, with no locking.
     */
    public static LifecycleHelper getInstance(){
        if (mInstance == null) mInstance = new LifecycleHelper();
        return mInstance;
    }


    /**
     * The object is used only for onCreate, where it is cast to Bundle. Other actions may pass
     * anything, including null. For example, adding onCreate, onStart, onResume, onPause and then
     * onResume again leaves the order onCreate, onStart, onPause, onResume.
     */
    public void addAction(String actionName,Object object){
        if (mActions == null) mActions = new LinkedHashMap<>();
        // A repeated action moves to the end, so the replay keeps the order of the latest ones.
        mActions.remove(actionName);
        mActions.put(actionName,object);
    }

    public void notifyActions(){

        // An empty cache returns before looking up the callback.
        if (mActions == null || mActions.keySet().size() < 1) return;
        IActivityListener activityListener = SDKDYB.getInstance().getActivityCallback();
        if (activityListener != null){
            // The loop walks a copy of the keys because entries are removed during it. Removing
            // through the live key set while iterating would throw
            // ConcurrentModificationException. Each name matches at most one branch, so each
            // cached event fires exactly once.
            for (String action : new ArrayList<>(mActions.keySet())) {
                if (action.equals(ACTION_ON_CREATE)){
                    LogUtil.info("notify action: " + ACTION_ON_CREATE);
                    // The Bundle stored with onCreate is passed through unchanged and may be null.
                    activityListener.onCreate((Bundle) mActions.get(ACTION_ON_CREATE));
                    mActions.remove(ACTION_ON_CREATE);
                }
                if (action.equals(ACTION_ON_STRAT)){
                    LogUtil.info("notify action: " + ACTION_ON_STRAT);
                    activityListener.onStart();
                    mActions.remove(ACTION_ON_STRAT);
                }
                if (action.equals(ACTION_ON_RESUME)){
                    LogUtil.info("notify action: " + ACTION_ON_RESUME);
                    activityListener.onResume();
                    mActions.remove(ACTION_ON_RESUME);
                }
                if (action.equals(ACTION_ON_PAUSE)){
                    LogUtil.info("notify action: " + ACTION_ON_PAUSE);
                    activityListener.onPause();
                    mActions.remove(ACTION_ON_PAUSE);
                }
                if (action.equals(ACTION_ON_STOP)){
                    LogUtil.info("notify action: " + ACTION_ON_STOP);
                    activityListener.onStop();
                    mActions.remove(ACTION_ON_STOP);
                }
            }
        }
    }


}
