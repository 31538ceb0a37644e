/*
 * The game's init callback, held by ListenerManager until init finishes.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 初始化结果回调
 */
public interface DybInitListener {
    void onSuccess();

    void onFailed(String msg);
}
