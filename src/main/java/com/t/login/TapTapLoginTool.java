/*
 * Wraps TapTap sign-in behind a single shared instance bound to an activity. On construction it
 * reads a client id and token from a build config object reached by reflection. init and login
 * both refuse to run, with a toast, when either value is empty. Otherwise init configures the SDK,
 * and login reuses a signed-in account or starts the SDK's login UI. Either path ends in
 * onLoginSuccess, which turns the access token into JSON for the caller's callback.
 */
package com.t.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapLoginTool {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TapTapLoginTool mInstance;

    /**
     * Used both as the SDK context and as the target for toasts.
     */
    private Activity mContext;
    private String mClientId;
    private String mClientToken;

    /**
     * Both config reads happen once, here, so later config changes are not picked up.
     */
    private TapTapLoginTool(Activity context) {
        mContext = context;

        mClientId = getRhParam("TapTap_Client_Id");
        mClientToken = getRhParam("TapTap_Client_Token");
    }

    /**
     * Only the first caller's activity is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static TapTapLoginTool getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new TapTapLoginTool (context);
        }
        return mInstance;
    }

    /**
     * Loads a factory class by name, gets its instance and config object, then calls getValue with
     * the given key, all by reflection.
     */
    public String getRhParam(String code) {
        String value = "";
        try {
            String serviceName = "com.dorrivan.integrate.ComponentFactory";
            Class<?> classComponentFactory = Class.forName(serviceName);
            Method mth_getInstance = classComponentFactory.getMethod("getInstance");
            Object invoke_mInstance = mth_getInstance.invoke(new Object());
            Method mth_SDKConfigData = classComponentFactory.getMethod("getSDKConfigData", Context.class);
            Object invoke_mISDKCConfigData = mth_SDKConfigData.invoke(invoke_mInstance, mContext);
            Method mth_getValue = invoke_mISDKCConfigData.getClass().getMethod("getValue", String.class);
            value = (String) mth_getValue.invoke(invoke_mISDKCConfigData, code);
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public void init() {

        // An empty or null id or token stops setup here, so the SDK is never initialized.
        if (TextUtils.isEmpty(mClientId) || TextUtils.isEmpty(mClientToken)) {
            Toast.makeText(mContext, "检查打包参数TapTap_Client_Id|TapTap_Client_Token", Toast.LENGTH_LONG).show();
            return;
        }

        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(mClientId, mClientToken, 0);
        tapTapSdkOptions.setEnableLog(false);

        // 配置并初始化 SDK
        TapTapSdk.init(mContext, tapTapSdkOptions);
        System.out.println("tap init");
    }

    public void login(TapLoginCallback tapLoginCallback) {

        if (TextUtils.isEmpty(mClientId) || TextUtils.isEmpty(mClientToken)) {
            Toast.makeText(mContext, "检查打包参数TapTap_Client_Id|TapTap_Client_Token", Toast.LENGTH_LONG).show();
            return;
        }

        // 尝试获取当前登录的用户信息
        TapTapAccount currentAccount = TapTapLogin.getCurrentTapAccount();

        // A cached account skips the login UI and reports success at once.
        if (currentAccount != null) {
            // 如果用户信息存在，则认为已经登录
            onLoginSuccess(currentAccount, tapLoginCallback);
        } else {
            // 如果不存在则触发登录流程
            String[] scopes = {"basic_info"};

            // The result arrives later through this callback, not as a return value.
            TapTapLogin.loginWithScopes(mContext, scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount account) {
                    onLoginSuccess(account, tapLoginCallback);
                }

                @Override
                public void onFail(@NonNull TapTapException exception) {
                    System.out.println("tap login fail: " + exception.getMessage());
                    tapLoginCallback.loginFail();
                }

                // A cancelled login is reported to the caller the same way as a failure.
                @Override
                public void onCancel() {
                    tapLoginCallback.loginFail();
                }
            });
        }
    }

    /**
     * Builds a JSON object from five access-token fields and passes its string form to the
     * callback.
     */
    void onLoginSuccess(TapTapAccount currentAccount, TapLoginCallback tapLoginCallback) {
        try {
            JSONObject authParams = new JSONObject();
            authParams.put("kid", currentAccount.getAccessToken().getKid());
            authParams.put("tokenType", currentAccount.getAccessToken().getTokenType());
            authParams.put("macKey", currentAccount.getAccessToken().getMacKey());
            authParams.put("macAlgorithm", currentAccount.getAccessToken().getMacAlgorithm());
            authParams.put("scopes", currentAccount.getAccessToken().getScopes());

            tapLoginCallback.loginSuccess(authParams.toString());
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so loginSuccess and loginFail are never called
            // in that case.
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends the SDK session, so the next login call starts the login UI again.
     */
    public void logout() {
        TapTapLogin.logout(); //登出当前用户
    }
}
