/*
 * Real-name registration result: the user type on success, a code and message on failure.
 */
package com.dorrivan.integrate.callback;

/**
 * 实名注册回调
 */
public interface GameRealNameCallBack {

    void onSuccess(String userType);

    void onFail(int code, String msg);
}
