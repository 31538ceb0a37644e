package com.dorrivan.integrate.callback;

/**
 * 插屏广告回调
 */
public interface DybInsertAdCallback {
}
