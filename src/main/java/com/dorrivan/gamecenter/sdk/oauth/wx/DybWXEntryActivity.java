/*
 * Receives WeChat SDK callback intents and turns a login authorization response into a call on the
 * auth-code listener held by DybListenerManager. Each incoming intent is passed to the shared
 * DybWxApi, whether it starts the activity or arrives later. DybWxApi then dispatches back into
 * onReq or onResp here, and onResp reports a code or a failure message and closes the activity.
 * DybWxApi.register must have run earlier in the process so that handleIntent has an api to use.
 */
package com.dorrivan.gamecenter.sdk.oauth.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class DybWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            DybWxApi.getInstance().handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest callback rather than
        // the one that first launched the activity.
        setIntent(intent);
        DybWxApi.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "用户拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消授权";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "用户同意";
                break;
            default:
                result = "获取授权失败！";
        }

        String msg = result + ", type=" + baseResp.getType() + ",errCode=" + baseResp.errCode;
        Log.i("DybSdk", "微信授权结果：" + msg);
        // Only a SendAuth response with ERR_OK carries a usable code. Any other type or error code
        // goes to onFailed with the mapped message; for example, ERR_USER_CANCEL yields the cancel
        // text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if(DybListenerManager.getInstance().getGetAuthCodeListener() != null){
                DybListenerManager.getInstance().getGetAuthCodeListener().onSuccess(resp.code);
            }
        } else {
            if(DybListenerManager.getInstance().getGetAuthCodeListener() != null){
                DybListenerManager.getInstance().getGetAuthCodeListener().onFailed(result);
            }
        }

        // The activity finishes on every response, success or failure, whether or not a listener
        // is set.
        finish();
    }
}
