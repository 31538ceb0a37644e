/*
 * Holds the aggregated SDK's shared state in one lazily created singleton: the game Activity, the
 * loaded configuration, the current login result, the plugin manager and the game's callbacks.
 * init must run first, because getSDKParams, isReportLog and the components it starts all depend
 * on the configuration it loads; until then those getters return null or false. Game callbacks
 * live in one SDKListenerManager that the getters delegate to. Lifecycle and permission results
 * meant for the channel SDK go through the registered IActivityListener; results that arrive
 * before it registers are queued and replayed when setActivityCallback is called.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.check.EmulatorChecker;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.SDKListenerManager;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.util.LifecycleHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.PermissionUtils;

/**
 * 聚合SDK核心：持有游戏Activity、配置、登录结果、插件和游戏回调，DYBSDK的实现
 */
public class SDKDYB {

    /**
     * Created on the first getInstance call; no other code assigns it.
     */
    private static SDKDYB instance;

    private Application mApplication;
    private Activity mContext;
    private SDKConfigData mSDKParams;
    private LoginResult mLoginResult;
    /**
     * Replaced by a new manager on every init call, so a second init discards the previous one.
     */
    private PluginManager mPluginManager;
    /**
     * Final and built with the singleton, so game callbacks registered before init survive it.
     */
    private final SDKListenerManager mListenerManager = new SDKListenerManager();
    /** 渠道SDK注册的Activity生命周期监听 */
    private IActivityListener mActivityCallback;
    /**
     * Changed only through setInitialized; init itself never sets it.
     */
    private boolean isInitialized;

    private SDKDYB() {
    }

    public static SDKDYB getInstance() {
        if (instance == null) {
            instance = new SDKDYB();
        }
        return instance;
    }

    /**
     * 初始化：读取配置，加载组件与插件，检查更新与模拟器，最后初始化用户组件（渠道SDK）。
     * 结果由SDKHelper.initSuccess/initFail通知游戏。
     */
    public void init(Activity activity) {
        // Stored first so getContext returns this Activity for the rest of initialization and
        // afterwards.
        mContext = activity;
        // Loaded before the update and emulator checks; the emulator check receives this object
        // and isReportLog reads it.
        mSDKParams = ComponentFactory.getInstance().getSDKConfigData(activity);
        LogUtil.info("SDK init");

        ComponentFactory.getInstance().init(activity);

        mPluginManager = new PluginManager(activity);
        mPluginManager.init(activity);

        new CheckUpdate().check(activity);
        // 模拟器检测的接口地址取自配置logUrl，未配置时不检测
        if (!TextUtils.isEmpty(mSDKParams.getValue(SDKConfigData.Params.SDK_URL))) {
            new EmulatorChecker().init(activity, mSDKParams);
        }

        // The user component is initialized twice: the argument-free call here, then, after the ad
        // component, the Activity call that the doc comment identifies as the channel SDK init.
        DYBUserComponent.getInstance().init();
        DYBAdComponent.getInstance().init();
        DYBUserComponent.getInstance().init(activity);
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * 如果游戏自定义Application，需在onCreate中尽早调用
     */
    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * 初始化前为null
     */
    public SDKConfigData getSDKParams() {
        return mSDKParams;
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        mLoginResult = loginResult;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setInitialized(boolean initialized) {
        isInitialized = initialized;
    }

    /**
     * 配置reportLog为true时上报日志
     */
    public boolean isReportLog() {
        // False before init; otherwise true only for the case-insensitive string true, since
        // Boolean.parseBoolean turns null and every other value into false.
        return mSDKParams != null && Boolean.parseBoolean(mSDKParams.getValue(SDKConfigData.Params.SDK_REPORT_LOG));
    }

    public SDKListenerManager getListenerManager() {
        return mListenerManager;
    }

    public GameInitCallBack getInitCallBack() {
        return mListenerManager.getInitCallBack();
    }

    public GameLoginCallBack getLoginCallBack() {
        return mListenerManager.getLoginCallBack();
    }

    public SDKSwitchCallBack getSDKSwitchCallBack() {
        return mListenerManager.getSwitchCallBack();
    }

    public GameLogoutCallback getLogoutCallBack() {
        return mListenerManager.getLogoutCallback();
    }

    /**
     * Stores null through the listener manager, so getLogoutCallBack returns null until a new
     * callback is set.
     */
    public void removeLogoutCallBack() {
        mListenerManager.setLogoutCallback(null);
    }

    public GamePayCallBack getPayCallBack() {
        return mListenerManager.getPayCallBack();
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return mListenerManager.getSubmitDataCallBack();
    }

    public GameSetDataBack getSetDataCallBack() {
        return mListenerManager.getSetDataBack();
    }

    public GameExitCallBack getExitCallBack() {
        return mListenerManager.getExitCallBack();
    }

    public GameRealNameCallBack getRealNameCallback() {
        return mListenerManager.getRealNameCallback();
    }

    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return mListenerManager.getRealNameInfoCallback();
    }

    public IActivityListener getActivityCallback() {
        return mActivityCallback;
    }

    /**
     * 渠道SDK注册后，补发之前缓存的生命周期和权限结果
     */
    public void setActivityCallback(IActivityListener callback) {
        // Assigned before the two replays below, so a replay that routes back through
        // onRequestPermissionsResult finds the listener instead of queuing again.
        mActivityCallback = callback;
        LifecycleHelper.getInstance().notifyActions();
        PermissionUtils.noticedPermission();
    }

    /**
     * 转发给渠道SDK的生命周期监听，未注册时暂存
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no listener the result is wrapped in a PermissionBean and queued;
        // setActivityCallback replays the queue later.
        if (mActivityCallback == null) {
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
            return;
        }
        mActivityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
