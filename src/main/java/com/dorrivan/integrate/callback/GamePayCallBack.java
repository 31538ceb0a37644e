/*
 * Reports a payment's outcome as success, failure or user cancellation.
 */
package com.dorrivan.integrate.callback;

/**
 * 支付回调
 */
public interface GamePayCallBack {

    void paySuccess();

    void payFail();

    void payCancel();
}
