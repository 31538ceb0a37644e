// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-core), which no registry serves.
// Here: the client id, client token and region that TapTapSdk.init keeps.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getClientId() {
        return clientId;
    }

    boolean isEnableLog() {
        return enableLog;
    }

    int getRegion() {
        return region;
    }
}
