/*
 * Reports a data submission as succeeded, failed or cancelled.
 */
package com.dorrivan.integrate.callback;

/**
 * 提交扩展数据回调
 */
public interface GameSubmitDataCallBack {

    void submitDataSuccess();

    void submitDataFail();

    void submitDataCancel();
}
