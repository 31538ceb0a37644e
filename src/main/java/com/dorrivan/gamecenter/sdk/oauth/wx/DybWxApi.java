/*
 * Wraps one process-wide WeChat API handle. register creates it for an app id, login sends an
 * authorization request, and handleIntent feeds returned intents back to a handler such as
 * DybWXEntryActivity. register has to be called before the other two methods.
 */
package com.dorrivan.gamecenter.sdk.oauth.wx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DybWxApi {
    private String mWxAppId;
    private IWXAPI api;
    private static DybWxApi instance;

    public static final String STATE_QUICK_LOGIN = "wx_quick_login_state";
    public static final String STATE_AUTH_CODE = "wx_auth_code";

    private DybWxApi() {
    }

    public static DybWxApi getInstance() {
        if (instance == null) {
            instance = new DybWxApi();
        }
        return instance;
    }

    public void register(Activity activity, String wxAppId) {
        mWxAppId = wxAppId;
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, mWxAppId, true);
        api.registerApp(mWxAppId);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler){
        api.handleIntent(intent, handler);
    }

    public void login(String state) {
        wxLogin(state);
    }

    //微信登录
    private void wxLogin(String state) {
        // Without a registered app id, login does nothing, so no response ever reaches the entry
        // activity.
        if (TextUtils.isEmpty(mWxAppId)) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is sent along with the request; STATE_QUICK_LOGIN and STATE_AUTH_CODE
        // are values callers can pass here.
        req.state = state;
        api.sendReq(req);
    }
}
