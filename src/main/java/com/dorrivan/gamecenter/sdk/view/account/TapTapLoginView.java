/*
 * Shows a TapTap one-key login panel with links to normal login and customer service. The TapTap
 * library is reached only through reflection. At construction the view resolves TapTapLoginTool,
 * gets its per-Activity instance and calls init. When the user taps confirm after privacy consent,
 * it builds a dynamic proxy for TapLoginCallback and passes it to login. The token from
 * loginSuccess goes to doOauthLogin with type "taptap". A successful login records the login mode,
 * notifies SdkManager and finishes the dialog, while server failures are reported and toasted. Any
 * reflection exception is only printed, so the panel stays visible without starting a login.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.ListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * TapTap 一键登录
 */
public class TapTapLoginView extends BaseOperateView {

    /** 确认按钮 **/
    private ImageView mConfirmIv;
    /**
     * Both views are wired in initView and only navigate; neither holds login state.
     */
    private TextView mNormalTv;
    private LinearLayout mCallService;

    /**
     * Calls initView, which triggers TapTap init as soon as the view is built, before the user
     * taps anything.
     */
    public TapTapLoginView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        this.initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("tap_onekey_login_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Editor preview returns before doInit, so no reflection into the TapTap library happens
        // there.
        if (isInEditMode()) {
            addView(view);
            return;
        }

        // Runs before the id lookups, so a missing library only prints a stack trace and the
        // buttons are still wired.
        doInit();

        mConfirmIv = view.findViewById(ResourceUtil.getId("tap_onekey_login"));
        mConfirmIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without privacy consent the tap does nothing further here.
                if (!isPrivacyConfirmed()) {
                    return;
                }
                doLogin();
            }
        });
        mNormalTv = view.findViewById(ResourceUtil.getId("tap_onekey_login_normal"));
        mNormalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the enclosing dialog to the normal account login view.
                mOperateListener.changeViewByTag(AccountOperateDialog.TAG_NORMAL_LOGIN);
            }
        });
        mCallService = view.findViewById(ResourceUtil.getId("tap_onekey_login_service"));
        mCallService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SdkUtil.callService();
            }
        });
        addView(view);
    }

    @Override
    protected void clearInput() {
        super.clearInput();
    }

    /**
     * getInstance is static and takes the Activity, hence invoke with a null receiver. If the
     * class or a method is absent, the exception is caught and construction goes on.
     */
    private void doInit() {
        try {
            Class<?> tapTapLoginToolClass = Class.forName("com.t.login.TapTapLoginTool");
            //得到getInstance()接口
            Method getInstanceMethod = tapTapLoginToolClass.getMethod("getInstance", Activity.class);
            //反射调用getInstance的方法
            Object tapTapLoginToolInstance = getInstanceMethod.invoke(null, mContext);
            //得到init()接口
            Method initMethod = tapTapLoginToolClass.getMethod("init");
            //反射调用
            initMethod.invoke(tapTapLoginToolInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap resolves the tool and its instance again instead of keeping the reference from
     * doInit.
     */
    private void doLogin() {
        try {
            Class<?> tapTapLoginToolClass = Class.forName("com.t.login.TapTapLoginTool");
            //得到getInstance()接口
            Method getInstanceMethod = tapTapLoginToolClass.getMethod("getInstance", Activity.class);
            //反射调用getInstance的方法
            Object tapTapLoginToolInstance = getInstanceMethod.invoke(null, mContext);
            Class<?> tapLoginCallbackClass = Class.forName("com.t.login.TapLoginCallback");
            // Every call on the proxy's callback interface reaches this handler. Only loginSuccess
            // and loginFail are acted on; any other method name is ignored and gets null back.
            Object loginCallbackProxy = Proxy.newProxyInstance(tapLoginCallbackClass.getClassLoader(), new Class[]{tapLoginCallbackClass}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("loginSuccess".equals(method.getName())) {
                        // The first argument's toString is used as the token string sent to the
                        // server.
                        onTapLoginSuccess(args[0].toString());
                    } else if ("loginFail".equals(method.getName())) {
                        LogUtil.info("taptap login get auth token failed");
                        // Token failure goes to the shared login listener rather than a toast, and
                        // the confirm button and progress dialog are not touched.
                        ListenerManager.getInstance().getLoginListener().onFailed("TapTap登录失败");
                    }
                    return null;
                }
            });
            //得到login()接口
            Method loginMethod = tapTapLoginToolClass.getMethod("login", tapLoginCallbackClass);
            //反射调用login的方法
            loginMethod.invoke(tapTapLoginToolInstance, loginCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTapLoginSuccess(String loginTokens) {
        LogUtil.info("taptap login get auth token succeed");
        // Exchanges the TapTap token for an account; the callbacks run the same success and
        // failure steps as the WeChat view.
        UserAction.doOauthLogin("taptap", loginTokens, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.info("taptap login succeed");
                SdkDottingTool.getInstance().report(29);
                mConfirmIv.setClickable(true);
                DybProgressDialogUtil.dismissDialog();
                UserInfo userInfo = (UserInfo) obj;
                // Stores login mode 1, the same value the WeChat view stores.
                DybSdkConfig.getInstance().setLastLoginMode(1);

                // SdkManager is told about the login, with the isRegister flag, before the dialog
                // is finished.
                SdkManager.onUserLoginSuccess(mContext, userInfo, userInfo.isRegister());

                mOperateListener.actionFinish();
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.info("taptap login failed");
                // The failure message is included in the report and shown to the user.
                SdkDottingTool.getInstance().report(28, obj.toString());
                DybProgressDialogUtil.dismissDialog();
                mConfirmIv.setClickable(true);
                SdkUtil.toast(obj.toString());
            }
        });
    }

}
