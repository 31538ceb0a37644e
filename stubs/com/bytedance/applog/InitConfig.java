// Stand-in for the ByteDance RangersAppLog SDK (com.bytedance.applog), which no registry serves.
// Here: the settings AppLog.init reads (aid, channel, logging); the others are kept as given.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    boolean imeiEnable;
    boolean logEnable;
    ILogger logger;
    boolean autoTrackEnabled;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
