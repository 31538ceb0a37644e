/*
 * Lazily created, app-wide holder for four listeners supplied by the game. Each setter replaces
 * the earlier listener, and each getter returns null until its listener is set.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * Holds the listeners the game (or a login view) sets once and the SDK calls later.
 */
public class DybListenerManager {
    /**
     * Static, so the held listeners live as long as the process and outlast any activity they
     * capture.
     */
    private static DybListenerManager instance;

    private DybSdkCustomerServiceListener customerServiceListener;
    private DybSdkLogoutListener logoutListener;
    private DybWxAuthListener wxAuthListener;
    private DybGetAuthCodeListener getAuthCodeListener;

    private DybListenerManager() {
    }

    public static DybListenerManager getInstance() {
        if (instance == null) {
            instance = new DybListenerManager();
        }
        return instance;
    }

    public DybSdkCustomerServiceListener getCustomerServiceListener() {
        return customerServiceListener;
    }

    public void setCustomerServiceListener(DybSdkCustomerServiceListener customerServiceListener) {
        this.customerServiceListener = customerServiceListener;
    }

    public DybSdkLogoutListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * A later call overwrites the earlier listener. Only one logout listener is ever held.
     */
    public void setLogoutListener(DybSdkLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setWxAuthListener(DybWxAuthListener wxAuthListener) {
        this.wxAuthListener = wxAuthListener;
    }

    public DybGetAuthCodeListener getGetAuthCodeListener() {
        return getAuthCodeListener;
    }

    /**
     * Unset, the getter returns null, so code that reads it must check before calling.
     */
    public void setGetAuthCodeListener(DybGetAuthCodeListener getAuthCodeListener) {
        this.getAuthCodeListener = getAuthCodeListener;
    }
}
