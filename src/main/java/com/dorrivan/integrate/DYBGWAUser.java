/*
 * Adapts the user-account calls of DYBUserAdapter onto the DYBGWSDK singleton, and each method
 * forwards its activity and arguments unchanged. init hands over the SDK parameters held by
 * SDKDYB, so those must already be loaded.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.sdk.DYBGWSDK;

import org.json.JSONObject;

public class DYBGWAUser extends DYBUserAdapter {

    /**
     * This single Activity constructor matches the signature that ComponentFactory.initComponent
     * looks up.
     */
    public DYBGWAUser(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Activity activity) {
        DYBGWSDK.getInstance().initSDK(activity, SDKDYB.getInstance().getSDKParams());
    }

    @Override
    public void login(Activity activity, String exInfo) {
        // exInfo is not passed on to the SDK.
        DYBGWSDK.getInstance().login(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        DYBGWSDK.getInstance().switchAccount(activity);
    }

    @Override
    public void exit(Activity activity) {
        DYBGWSDK.getInstance().sdkExit(activity);
    }

    @Override
    public void submitExtraData(Activity activity, SubmitExtraDataParams params) {
        // submitExtraData and setData take the same path into DYBGWSDK.setData, so callers see no
        // difference between them.
        DYBGWSDK.getInstance().setData(activity,params);
    }

    @Override
    public void setData(Activity activity, SubmitExtraDataParams params) {
        DYBGWSDK.getInstance().setData(activity,params);
    }

    @Override
    public void logout(Activity activity) {
        DYBGWSDK.getInstance().sdkLogout(activity);
    }

    @Override
    public boolean isSupportForum() {
        return DYBGWSDK.getInstance().isSupportForum();
    }

    @Override
    public void openForum(Activity activity) {
        DYBGWSDK.getInstance().openForum(activity);
    }

    @Override
    public void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
        DYBGWSDK.getInstance().reportCustomEvent(activity, eventName,eventParams);
    }
}
