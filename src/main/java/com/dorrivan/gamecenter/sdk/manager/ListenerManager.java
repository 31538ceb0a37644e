/*
 * App-wide store, created on first use, for the game's init and login listeners. Callbacks that
 * arrive after the calling method has returned can still reach the game through it.
 */
package com.dorrivan.gamecenter.sdk.manager;

import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;

/**
 * Holds the game's init and login listeners for the steps that finish later (init chain, login
 * dialogs).
 */
public class ListenerManager {
    private static ListenerManager instance;

    private DybInitListener initListener;
    private DybSdkLoginListener loginListener;

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public DybInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(DybInitListener initListener) {
        this.initListener = initListener;
    }

    public DybSdkLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * notifyLoginSuccess calls getLoginListener().onSuccess without a null check, so this must be
     * set before any login can succeed.
     */
    public void setLoginListener(DybSdkLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
