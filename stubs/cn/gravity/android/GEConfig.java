// Stand-in for the Gravity Engine SDK (cn.gravity.android, GravityEngineSDK 5.0.3), which no registry serves.
// Here: holds the access token and the report mode that GravityEngineSDK.setupAndStart reads.
package cn.gravity.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GEConfig {

    public enum ModeEnum {
        NORMAL, DEBUG
    }

    private static final Map<String, GEConfig> sConfigs = new HashMap<>();

    final String accessToken;
    ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * One config per access token.
     */
    public static synchronized GEConfig getInstance(Context context, String accessToken) {
        GEConfig config = sConfigs.get(accessToken);
        if (config == null) {
            config = new GEConfig(accessToken);
            sConfigs.put(accessToken, config);
        }
        return config;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
