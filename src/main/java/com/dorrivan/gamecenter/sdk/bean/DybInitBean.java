/*
 * Immutable init result. All five values are final and set once by the constructor, so readers
 * never see a partly changed config.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * The switches doInit returns: image captcha, float window (and its menu config "acc__svc__game"),
 * debug mode, auto auth.
 */
public class DybInitBean {
    private final boolean openVerifyCode;
    private final boolean showFloatWindow;
    private final boolean debugMode;
    private final boolean openAuth;
    /**
     * Kept as a raw string; this class does not parse it.
     */
    private final String floatWindowConfig;

    public DybInitBean(boolean openVerifyCode, boolean showFloatWindow, boolean debugMode, boolean openAuth, String floatWindowConfig) {
        this.openVerifyCode = openVerifyCode;
        this.showFloatWindow = showFloatWindow;
        this.debugMode = debugMode;
        this.openAuth = openAuth;
        this.floatWindowConfig = floatWindowConfig;
    }

    public boolean isOpenVerifyCode() {
        return openVerifyCode;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isOpenAuth() {
        return openAuth;
    }

    public String getFloatWindowConfig() {
        return floatWindowConfig;
    }
}
