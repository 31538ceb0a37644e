/*
 * Delivers the login result on success, or signals login failure.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

/**
 * 登录回调
 */
public interface GameLoginCallBack {

    void loginSuccess(LoginResult result);

    void loginFail();
}
