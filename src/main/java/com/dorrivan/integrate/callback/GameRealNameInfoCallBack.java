/*
 * Success carries a status code and its description; failure carries nothing.
 */
package com.dorrivan.integrate.callback;

/**
 * 查询实名信息回调
 */
public interface GameRealNameInfoCallBack {

    void onSuccess(int code, String msg);

    void onFail();
}
