/*
 * A single callback that receives the looked-up OAID string.
 */
package com.dorrivan.integrate.oaid;

/**
 * OAID获取结果，无SDK或设备不支持时为""
 */
public interface OAIDCallback {

    void onResult(String oaid);
}
