/*
 * Reports whether setting extension data succeeded or failed.
 */
package com.dorrivan.integrate.callback;

/**
 * 设置扩展数据回调
 */
public interface GameSetDataBack {

    void setDataSuccess();

    void setDataFail();
}
