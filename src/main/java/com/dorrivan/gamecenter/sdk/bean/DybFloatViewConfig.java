/*
 * Process-wide holder for float-window settings, created on first use: a page URL, an icon URL, an
 * OAuth type and app id, and an unread flag. Every getInstance caller reads and writes the same
 * values.
 */
package com.dorrivan.gamecenter.sdk.bean;

public class DybFloatViewConfig {
    private static DybFloatViewConfig mInstance = null;

    private String url;
    private String iconUrl;
    private String oauthType;
    private String oauthAppId;
    /**
     * Starts false until setHaveUnread changes it.
     */
    private boolean haveUnread;

    private DybFloatViewConfig() {
    }

    public static DybFloatViewConfig getInstance() {
        // Created on the first call and reused after that. There is no reset method, so values set
        // here remain for the life of the process.
        if (mInstance == null) {
            mInstance = new DybFloatViewConfig();
        }
        return mInstance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOauthType() {
        return oauthType;
    }

    public void setOauthType(String oauthType) {
        this.oauthType = oauthType;
    }

    public String getOauthAppId() {
        return oauthAppId;
    }

    public void setOauthAppId(String oauthAppId) {
        this.oauthAppId = oauthAppId;
    }

    public boolean isHaveUnread() {
        return haveUnread;
    }

    public void setHaveUnread(boolean haveUnread) {
        this.haveUnread = haveUnread;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
