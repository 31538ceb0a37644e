/*
 * A static entry point for the game, forwarding every call to the aggregate SDK. Callbacks go into
 * the listener manager of the SDKDYB singleton; account, data, forum and real-name calls go to
 * DYBUserComponent; ads go to DYBAdComponent; payment goes to DYBGWSDK. Several calls are also
 * counted by InterfaceRecordManager. Activity lifecycle events go to SDKDYB's activity callback
 * when one exists; otherwise they are queued in LifecycleHelper, so calls made before the callback
 * is ready are kept rather than lost.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.PrivacyAgreementListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.sdk.DYBGWSDK;
import com.dorrivan.integrate.util.LifecycleHelper;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

/**
 * 游戏接入聚合SDK的统一入口
 */
public class DYBSDK {

    /**
     * 隐私协议提示：配置showPermissionPrompt开启且用户未同意过时弹出，同意后回调；否则直接回调
     */
    public static void showPrivacyAgreement(Activity activity, PrivacyAgreementListener listener) {
        // When canShow is false the listener fires at once, so the game follows the same path
        // whether or not the prompt was shown.
        if (AgreementPromptDialog.canShow(activity)) {
            new AgreementPromptDialog(activity, listener).show();
        } else {
            listener.onAgreePrivacy();
        }
    }

    /**
     * 初始化，结果通过callBack返回
     */
    public static void init(Activity activity, GameInitCallBack callBack) {
        LogUtil.info("Game request - init");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.INIT);
        // The callback is stored before init starts, so a result reported while init runs already
        // has somewhere to go.
        SDKDYB.getInstance().getListenerManager().setInitCallBack(callBack);
        SDKDYB.getInstance().init(activity);
    }

    public static void setLoginListener(GameLoginCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setLoginCallBack(callBack);
    }

    /**
     * 渠道内（悬浮窗等）切换或退出账号时回调doSwitch，游戏应退出当前账号回到登录页
     */
    public static void setSwitchListener(SDKSwitchCallBack callBack) {
        // Unlike the other setters this one is recorded, like the logout listener below.
        InterfaceRecordManager.addRecord(InterfaceRecordManager.SWITCH_LISTENER);
        SDKDYB.getInstance().getListenerManager().setSwitchCallBack(callBack);
    }

    /**
     * 一次性监听：退出账号回调后即移除，下次调用logout前需重新设置
     */
    public static void setLogoutListener(GameLogoutCallback callBack) {
        InterfaceRecordManager.addRecord(InterfaceRecordManager.LOGOUT_LISTENER);
        SDKDYB.getInstance().getListenerManager().setLogoutCallback(callBack);
    }

    public static void setPayListener(GamePayCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setPayCallBack(callBack);
    }

    public static void setExitListener(GameExitCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setExitCallBack(callBack);
    }

    public static void setSubmitDataListener(GameSubmitDataCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setSubmitDataCallBack(callBack);
    }

    public static void setSetDataListener(GameSetDataBack callBack) {
        SDKDYB.getInstance().getListenerManager().setSetDataBack(callBack);
    }

    public static void setRealNameListener(GameRealNameCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setRealNameCallback(callBack);
    }

    public static void setRealNameInfoListener(GameRealNameInfoCallBack callBack) {
        SDKDYB.getInstance().getListenerManager().setRealNameInfoCallback(callBack);
    }

    public static void login(Activity activity, String exInfo) {
        LogUtil.info("Game request - login");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.LOGIN);
        // exInfo goes unchanged to the user component.
        DYBUserComponent.getInstance().login(activity, exInfo);
    }

    public static void switchAccount(Activity activity) {
        LogUtil.info("Game request - switchAccount");
        DYBUserComponent.getInstance().switchAccount(activity);
    }

    public static void logout(Activity activity) {
        LogUtil.info("Game request - logout");
        DYBUserComponent.getInstance().logout(activity);
    }

    public static void exit(Activity activity) {
        LogUtil.info("Game request - exit");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.EXIT);
        DYBUserComponent.getInstance().exit(activity);
    }

    public static void setData(Activity activity, SubmitExtraDataParams params) {
        // Logs the submit type before forwarding, so params is read here and not only downstream.
        LogUtil.info("Game request - setData type: " + params.getSubmitType());
        InterfaceRecordManager.addRecord(InterfaceRecordManager.SET_DATA);
        DYBUserComponent.getInstance().setData(activity, params);
    }

    public static void submitExtraData(Activity activity, SubmitExtraDataParams params) {
        LogUtil.info("Game request - submitExtraData type: " + params.getSubmitType());
        // Recorded under the same SET_DATA entry as setData, so the record cannot tell the two
        // calls apart.
        InterfaceRecordManager.addRecord(InterfaceRecordManager.SET_DATA);
        DYBUserComponent.getInstance().submitExtraData(activity, params);
    }

    /**
     * 支付走GW收银台，结果通过GamePayCallBack返回
     */
    public static void pay(Activity activity, PayParams params) {
        LogUtil.info("Game request - pay");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.PAY);
        // Payment skips DYBUserComponent and goes straight to the GW cashier singleton.
        DYBGWSDK.getInstance().pay(activity, params);
    }

    public static void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
        DYBUserComponent.getInstance().reportCustomEvent(activity, eventName, eventParams);
    }

    public static boolean isSupportForum() {
        return DYBUserComponent.getInstance().isSupportForum();
    }

    public static void openForum(Activity activity) {
        DYBUserComponent.getInstance().openForum(activity);
    }

    public static void setFloatVisible(boolean visible) {
        DYBUserComponent.getInstance().setFloatVisible(visible);
    }

    public static void getRealNameInfo(Activity activity) {
        DYBUserComponent.getInstance().getRealNameInfo(activity);
    }

    public static void registerRealName(Activity activity) {
        DYBUserComponent.getInstance().registerRealName(activity);
    }

    public static void initAd(Activity activity, DybAdInitCallback callBack) {
        DYBAdComponent.getInstance().init(activity, callBack);
    }

    public static void showBannerAd(Activity activity, DybBannerAdCallback callBack) {
        DYBAdComponent.getInstance().showBannerAd(activity, callBack);
    }

    public static void showInsertAd(Activity activity, DybInsertAdCallback callBack) {
        DYBAdComponent.getInstance().showInsertAd(activity, callBack);
    }

    public static void showVideoAd(Activity activity, DybVideoAdCallback callBack) {
        DYBAdComponent.getInstance().showVideoAd(activity, callBack);
    }

    /**
     * @param adId 第几个视频广告位（配置ad_video_id中以#分隔），从1开始
     */
    public static void showVideoAd(Activity activity, int adId, DybVideoAdCallback callBack) {
        // With ad_video_id configured as a#b#c, adId 2 picks b and adId 1 picks a.
        DYBAdComponent.getInstance().showVideoAd(activity, adId, callBack);
    }

    // ---------------- 游戏Activity生命周期，渠道SDK未就绪时先缓存 ----------------

    public static void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method forwards when the activity callback exists and otherwise queues
        // the event; this one also keeps the Bundle so the replay receives it.
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onCreate(savedInstanceState);
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_CREATE, savedInstanceState);
        }
    }

    public static void onStart() {
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onStart();
        } else {
            // Queued under the constant name ACTION_ON_STRAT, as LifecycleHelper defines it.
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_STRAT, null);
        }
    }

    public static void onResume() {
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_RESUME);
        PluginManager pluginManager = SDKDYB.getInstance().getPluginManager();
        if (pluginManager != null) {
            // Plugins get the event whether or not the activity callback exists; the plugin
            // manager itself is null-checked.
            pluginManager.onResume();
        }
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onResume();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_RESUME, null);
        }
    }

    public static void onPause() {
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_PAUSE);
        PluginManager pluginManager = SDKDYB.getInstance().getPluginManager();
        if (pluginManager != null) {
            // The plugin pause, like the plugin resume, runs before the activity callback or the
            // queue.
            pluginManager.onPause();
        }
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onPause();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_PAUSE, null);
        }
    }

    public static void onStop() {
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onStop();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_STOP, null);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_ACTIVITY_RESULT);
        // Not queued: a result that arrives while no activity callback exists is recorded, but
        // never delivered.
        if (SDKDYB.getInstance().getActivityCallback() != null) {
            SDKDYB.getInstance().getActivityCallback().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Always forwarded to SDKDYB, with no null check or queue here.
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
