// Stand-in for the Kuaishou TurboAgent attribution SDK (com.kwai.monitor.log), which no registry serves.
// Here: the settings TurboAgent.init reads (app id, name, channel, OAID source, debug log).
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String appId;
    final String appName;
    final String appChannel;
    final OAIDProxy oaidProxy;
    final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
        oaidProxy = builder.oaidProxy;
        enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private OAIDProxy oaidProxy;
        private boolean enableDebug;

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            this.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
