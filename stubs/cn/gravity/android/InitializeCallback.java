// Stand-in for the Gravity Engine SDK (cn.gravity.android), which no registry serves.
// Here: the result of GravityEngineSDK.initialize.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {

    void onSuccess(JSONObject newUserConfig, JSONObject allUserConfigs);

    void onFailed(String errMsg, JSONObject defaultUserConfig);
}
