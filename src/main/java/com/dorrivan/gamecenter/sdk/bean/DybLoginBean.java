/*
 * Lazily created singleton holding one flag. It stays false until setLogined(true) and returns to
 * false with setLogined(false).
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * Whether a player is logged in, for the entry points that need one (pay, submit role, WeChat auth).
 */
public class DybLoginBean {
    private static DybLoginBean instance;
    private boolean logined;

    private DybLoginBean() {
    }

    public static DybLoginBean getInstance() {
        if (instance == null) {
            instance = new DybLoginBean();
        }
        return instance;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
