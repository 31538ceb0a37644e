/*
 * A static entry point for the game. It keeps one DybSdkCenter and the current Activity, and
 * forwards each request to the center with log lines and some event reports. init must run first,
 * because it creates the center and every other forwarding method dereferences it. The stored
 * Activity is what the center uses for toasts, string lookups and the QQ and TapTap logout calls.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import org.json.JSONObject;

public class DybSdkMatrix {
    /**
     * Created by init, and replaced on each init call.
     */
    private static DybSdkCenter callbacks;
    /**
     * Set by init and again after each executeLogin. It is read through getActivity.
     */
    private static Activity mActivity;

    public static void init(final Activity activity, DybInitParams params, DybInitListener listener) {
        LogUtil.info("version:2.5.0 updateTime: 2025-07-17");
        LogUtil.info("Game request - init");
        mActivity = activity;
        // Reports event 12 before the center exists, then starts the config request. The outcome
        // comes back through listener.
        SdkDottingTool.getInstance().report(12);
        callbacks = new DybSdkCenter();
        //初始化配置相关
        callbacks.initSdkConfig(activity, params, listener);
    }

    public static void executeLogin(Activity activity, DybSdkLoginListener listener) {
        SdkDottingTool.getInstance().report(72);
        // A missing login config is treated as a failed init config. The call stops with a toast,
        // and the listener is not called.
        if (DybSdkConfig.getInstance().getLoginConfig() == null) {
            SdkUtil.toast(activity.getString(ResourceUtil.getString("dyb_init_config_fail")));
            return;
        }
        LogUtil.info("Game request - login");
        callbacks.onLogin(activity, listener);
        // The activity is stored after onLogin returns, even when onLogin refused the call because
        // of the throttle.
        mActivity = activity;
    }

    public static void executePay(Activity activity, DybPayInfo payInfo, DybSdkPayListener listener) {
        LogUtil.info("Game request - payment");
        LogUtil.debug("======== payment params ========");
        // The order parameters are printed at debug level before onPay runs its login and throttle
        // checks.
        LogUtil.debug(payInfo.toString());
        LogUtil.debug("======== payment params ========");
        callbacks.onPay(activity, payInfo, listener);
    }

    public static void logout() {
        LogUtil.info("Game request - logout");
        callbacks.logout();
    }

    public static void executeExit(Activity activity, DybSdkExitListener listener) {
        LogUtil.info("Game request - exit");
        callbacks.onExit(activity, listener);
    }

    public static void onResume(Activity activity) {
        LogUtil.info("Game request - lifecycle onResume");
        callbacks.onResume(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.info("Game request - lifecycle onPause");
        callbacks.onPause(activity);
    }

    public static void submitData(Activity activity, DybRoleBean roleBean, DybSubmitRoleListener listener) {
        LogUtil.info("Game request - submitData type: " + roleBean.getSubmitType());
        LogUtil.debug("======== submitData params ========");
        LogUtil.debug(roleBean.toString());
        LogUtil.debug("======== submitData params ========");
        callbacks.onSubmitRoleData(activity, roleBean, listener);
    }

    public static void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
        callbacks.reportCustomEvent(activity, eventName, eventParams);
    }

    public static void onLogout(DybSdkLogoutListener listener) {
        LogUtil.info("Game request - set logout Listener");
        callbacks.onLogout(listener);
    }

    public static void wxAuth(DybWxAuthListener wxAuthListener) {
        // Goes to wxLogin, which binds WeChat to the logged-in account and reports the result to
        // this listener.
        callbacks.wxLogin(wxAuthListener);
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static DybSdkCustomerServiceListener getCustomerServiceListener() {
        // The customer-service listener is held in DybListenerManager. This getter and the setter
        // below only read and write it there.
        return DybListenerManager.getInstance().getCustomerServiceListener();
    }

    public static void setCustomerServiceListener(DybSdkCustomerServiceListener listener) {
        DybListenerManager.getInstance().setCustomerServiceListener(listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info("Game request - lifecycle onActivityResult");
        // Forwarded to the center, which passes it on to the QQ API.
        callbacks.onActivityResult(requestCode, resultCode, data);
    }

}
