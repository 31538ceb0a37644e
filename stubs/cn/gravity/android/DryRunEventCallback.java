// Stand-in for the Gravity Engine SDK (cn.gravity.android), which no registry serves.
// Here: the result of GravityEngineSDK.dryRunEventWithCallback.
package cn.gravity.android;

import org.json.JSONObject;

public interface DryRunEventCallback {

    void onFailed(String errMsg);

    void onEmpty();

    void onTrackPay(String eventName, int eventValue, String payTraceId, JSONObject tpStatusDict);

    void onTrackKeyActive(String eventName, String payTraceId, JSONObject otherParams);
}
