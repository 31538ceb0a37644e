/*
 * Lists the calls the game routes into the SDK. These are lifecycle calls (init, resume, pause,
 * activity results, exit), account calls (login, logout, WeChat login) and business calls (pay,
 * role reports). Each asynchronous step reports back through the listener it is given.
 */
package com.dorrivan.gamecenter.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;

/**
 * The SDK's entry points, implemented by DybSdkCenter behind the DybSdkMatrix facade.
 */
public interface DybSdkCallbacks {
    void onInit(Activity activity, DybInitParams params, DybInitListener listener);

    void onLogin(Activity activity, DybSdkLoginListener listener);

    void onPay(Activity activity, DybPayInfo payInfo, DybSdkPayListener listener);

    void logout();

    void onExit(Activity activity, DybSdkExitListener listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Takes the host activity's onActivityResult arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSubmitRoleData(Activity activity, DybRoleBean roleBean, DybSubmitRoleListener listener);

    void onLogout(DybSdkLogoutListener listener);

    void wxLogin(DybWxAuthListener wxAuthListener);
}
