/*
 * SdkManager.notifyLoginSuccess calls onSuccess with the logged-in account.
 */
package com.dorrivan.gamecenter.sdk.listener;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

/**
 * 登录结果回调
 */
public interface DybSdkLoginListener {
    void onSuccess(UserInfo user);

    void onFailed(String msg);
}
