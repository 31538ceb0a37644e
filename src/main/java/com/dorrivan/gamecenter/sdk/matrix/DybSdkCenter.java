/*
 * Implements the SDK callbacks: startup, one-key phone login setup, login, payment, role
 * submission, logout, exit, lifecycle forwarding and WeChat account binding. Startup has two
 * steps. initSdkConfig loads parameters and asks the server for config, and only on success does
 * onInit store the init listener, prepare OAID and one-key login, and call init, which ends by
 * reporting success to that listener. Login, pay and exit share one static timestamp, so a call to
 * any of them within three seconds of another accepted one is refused with a toast. Pay, role
 * submission and WeChat binding first require the login flag in DybLoginBean.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.action.OauthType;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.ActivityGuideConfig;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybGameRoleInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybGetAuthCodeListener;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCallbacks;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.manager.ListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.newdlg.ActivityGuideDlg;
import com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg;
import com.dorrivan.gamecenter.sdk.oauth.qq.DybQqApi;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi;
import com.dorrivan.gamecenter.sdk.utils.CheckLifeCycle;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.GravityEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.OceanEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.TTDiscountController;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.integrate.permission.OnPermission;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.soldanex.tool.OaidHelper;
import com.tencent.tendinsv.OneKeyLoginManager;
import com.tencent.tendinsv.listener.GetPhoneInfoListener;
import com.tencent.tendinsv.listener.InitListener;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class DybSdkCenter implements DybSdkCallbacks {
    /**
     * The minimum gap, in milliseconds, between accepted login, pay or exit calls. All three share
     * this gap.
     */
    private static final long REQUEST_INTERVAL = 3000;
    /**
     * The time of the last accepted throttled call. Because it starts at 0, the first call always
     * passes, since the current time is far above 3000.
     */
    private static long lastTime = 0;


    @Override
    public void onInit(final Activity activity, final DybInitParams params, DybInitListener listener) {
        //初始化OAID
        OaidHelper.getInstance().init(activity);
        // The listener is stored before init runs, because init ends by reading this listener back
        // and calling onSuccess on it.
        ListenerManager.getInstance().setInitListener(listener);
        // 初始化手机验证(一键直登). 初始化失败一键登录(直登)功能直接关闭
        initOneKeyLoginSdk(activity);
        SdkUtil.toastDebugLong(activity, ResourceUtil.getString("dyb_debug_mode"));
        init(activity);
    }

    /**
     * 初始化SDK
     */
    public void initSdkConfig(final Activity activity, final DybInitParams params, final DybInitListener listener) {
        LogUtil.info("initSdkConfig");
        DybCommonInfo.getCommonInfo().setPackageName(activity.getPackageName());

        // Params, resources and the parser are prepared before doEnter, so they are ready when its
        // callbacks run onInit or show the failure message.
        SdkManager.initParams(activity, params);
        ResourceUtil.init(activity);
        ParseUtil.init();
        UserAction.doEnter(activity, params, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.info("initSdkConfig - success");
                onInit(activity, params, listener);
            }

            @Override
            public void onFailed(Object obj) {
                // An empty failure message is replaced by a fixed text asking the player to quit
                // and retry, so the toast and the listener never get an empty string.
                String msg = obj.toString();
                if (TextUtils.isEmpty(msg)) {
                    msg = "获取配置失败，请退出游戏重试！";
                }
                SdkUtil.toast(msg);
                LogUtil.info("initSdkConfig - failed" + msg);
                LogUtil.info("init failed");
                //初始化失败，主动回调一次错误结果。
                listener.onFailed(msg);
            }
        });
    }

    /**
     * 初始化sdk的接口
     */
    private void init(Activity activity) {
        SdkManager.initDeviceId(activity);
        SdkUtil.init();
        UserExitGameDlg.initConfInfo();
        // 初始化账号
        UserAccountUtil.init(activity);
        SdkManager.requestServerTime(activity);
        SdkManager.requestIp(activity);
        // Records lifecycle mark 0 at startup. onResume and onPause later add 1 and 2 and then run
        // the check.
        CheckLifeCycle.add(0);

        if (DybCommonInfo.getCommonInfo().isDebugFloatWindow()) {
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_using_test_url"));
        }

        //微信第三方注册
        if (DybSdkConfig.getInstance().getPackageConfig() != null) {
            //微信-初始化
            DybWxApi.getInstance().register(activity, DybSdkConfig.getInstance().getPackageConfig().oauthAppId);
        }
        //QQ-初始化
        DybQqApi.getInstance().register(activity);
        // Success goes to the listener that onInit stored. This happens after the WeChat
        // registration (only when a package config exists) and the QQ registration (always).
        ListenerManager.getInstance().getInitListener().onSuccess();
    }

    /**
     * 初始化手机一键登录SDK
     */
    private void initOneKeyLoginSdk(Activity activity) {
        //如果游戏接入了手机一键登录则预请求手机号
        if (DybSdkConfig.getInstance().getLoginConfig().quickLogin.login != 1 ||
                TextUtils.isEmpty(DybSdkConfig.getInstance().getOneKeyLoginAppId())) {
            // One-key login is set up only when quick login is switched on (login == 1) and an app
            // id is configured. Otherwise nothing is started.
            return;
        }

        //申请权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // If READ_PHONE_STATE is not yet granted, a permission request is prepared. Its result
            // callback is empty.
            PermissionFragment.getInstance(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new OnPermission() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

                }
            }).prepare();
        }

        OneKeyLoginManager.getInstance().clearScripCache(activity);
        OneKeyLoginManager.getInstance().init(activity, DybSdkConfig.getInstance().getOneKeyLoginAppId(),
                new InitListener() {
                    @Override
                    public void getInitStatus(final int status, final String msg) {
                        System.out.println(msg);
                        // Status 1022 is the only init status that goes on to prefetch the phone
                        // info. Any other status falls to the else branch.
                        if (status == 1022) {
                            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                @Override
                                public void getPhoneInfoStatus(int status, String msg) {
                                    System.out.println(msg);
                                    if (status == 1022) {
                                        // A prefetch status of 1022 stores the returned msg in the
                                        // config and reports event 22. Any other status reports
                                        // event 23 with the error text parsed from msg.
                                        SdkDottingTool.getInstance().report(22);
                                        System.out.println("预取号成功！");
                                        DybSdkConfig.getInstance().setOneKeyLoginPhoneInfo(msg);
                                    } else {
                                        SdkDottingTool.getInstance().report(23, ParseUtil.getOneKeySdkErrorMsg(msg));
                                        System.out.println("预取号失败！ " + ParseUtil.getOneKeySdkErrorMsg(msg));
                                    }
                                }
                            });
                        } else {
                            System.out.println("手机一键登录SDK初始化失败！");
                            // Setting login to 0 turns quick login off in the shared config. A
                            // later initOneKeyLoginSdk then returns at the first check.
                            DybSdkConfig.getInstance().getLoginConfig().quickLogin.login = 0;
                        }
                    }
                });
    }

    @Override
    public void onLogin(Activity activity, DybSdkLoginListener listener) {
        long nowTime = System.currentTimeMillis();
        // Example: with lastTime at 10,000 and nowTime at 12,500, the gap is 2,500 < 3,000, so the
        // call is refused. At 13,000 the gap equals 3,000 and passes. A refused call only shows a
        // toast.
        if (nowTime - lastTime < REQUEST_INTERVAL) {
            SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            return;
        }
        lastTime = nowTime;
        // lastTime is already updated at this point, so a call with a null activity still starts a
        // new three-second window.
        if (activity == null) {
            listener.onFailed("activity is null");
            return;
        }
        ListenerManager.getInstance().setLoginListener(listener);
        SdkManager.login(activity);
    }

    @Override
    public void onPay(Activity activity, DybPayInfo payInfo, DybSdkPayListener listener) {
        // The login check runs before the throttle, so a call made while logged out fails at once
        // and leaves lastTime unchanged.
        if (!DybLoginBean.getInstance().isLogined()) {
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            listener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < REQUEST_INTERVAL) {
            SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            return;
        }
        lastTime = nowTime;
        // The creation time is in whole seconds: integer division drops the milliseconds, so
        // 12,999 ms becomes 12.
        payInfo.setOrderCreateTime((int) (System.currentTimeMillis() / 1000));
        // Device id, channel, sub-channel and account name are filled from SDK state through the
        // setters, replacing any values the game put in these fields.
        payInfo.setDeviceId(DybCommonInfo.getCommonInfo().getDeviceId());
        payInfo.setChannel(DybCommonInfo.getCommonInfo().getChannel());
        payInfo.setSubChannel(DybCommonInfo.getCommonInfo().getSubChannel());
        payInfo.setName(UserAccountUtil.getLoginAccount().getName());
        DybPayInstance.execute(activity, payInfo, listener);
    }

    @Override
    public void logout() {
        // The role, float window, login flag and accounts are cleared before the game's logout
        // listener is called, so the game sees a logged-out state when it is notified.
        DybGameRoleInfo.getInstance().clear();
        FloatWindowManager.hideFloatWindow();
        DybLoginBean.getInstance().setLogined(false);
        UserAccountUtil.logoutAllAccount();
        DybListenerManager.getInstance().getLogoutListener().onLogout();
        LogUtil.info("Notify game - logout");
        // QQ注销
        DybQqApi.getInstance().logout(DybSdkMatrix.getActivity());

        SdkDottingTool.getInstance().report(61);

        //TapTap登出
        try {
            // The TapTap tool is looked up by class name and called through reflection. If the
            // class is absent or any step throws, the exception is printed and logout still ends
            // normally.
            Class<?> toolClass = Class.forName("com.t.login.TapTapLoginTool");
            Method getInstanceMethod = toolClass.getMethod("getInstance", Activity.class);
            Object tool = getInstanceMethod.invoke(null, DybSdkMatrix.getActivity());
            Method logoutMethod = toolClass.getMethod("logout");
            logoutMethod.invoke(tool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit(final Activity activity, final DybSdkExitListener listener) {
        long nowTime = System.currentTimeMillis();
        // This uses the same shared throttle as login and pay. The activity is used only for the
        // toast, so a null activity returns without one.
        if (nowTime - lastTime < REQUEST_INTERVAL) {
            if (activity != null) {
                SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            }
            return;
        }
        lastTime = nowTime;
        CheckLifeCycle.check();
        UserExitGameDlg.showExitGameDlg(listener);
    }

    @Override
    public void onResume(Activity activity) {
        // Adds lifecycle mark 1 (onPause adds 2), then runs the check.
        CheckLifeCycle.add(1);
        CheckLifeCycle.check();
    }

    @Override
    public void onPause(Activity activity) {
        CheckLifeCycle.add(2);
        CheckLifeCycle.check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ API receives activity results here.
        DybQqApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSubmitRoleData(Activity activity, DybRoleBean roleBean, DybSubmitRoleListener listener) {
        if (!DybLoginBean.getInstance().isLogined()) {
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            listener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }

        // The role is stored locally for every submit type before the type-specific steps below.
        DybGameRoleInfo.getInstance().update(roleBean.getRoleName(),
                roleBean.getRoleId(),
                roleBean.getServerId(),
                roleBean.getServerName(),
                roleBean.getRoleLevel(),
                roleBean.getRoleVip());

        //进入游戏:有进入游戏的时候查询一次折扣，有引导才显示   头条折扣
        if (TextUtils.equals(roleBean.getSubmitType(), "ENTER_GAME")) {
            // Only an ENTER_GAME submission queries payments and asks for an activity guide. Other
            // types only update and submit the role.
            TTDiscountController.getInstance(activity).queryPayments();


            UserAction.doActivityGuide(roleBean.getServerId(), roleBean.getRoleId(), roleBean.getRoleLevel(), new UserActionListener() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        ActivityGuideConfig config = (ActivityGuideConfig) obj;
                        // The guide dialog opens only when the reply is non-null and has at least
                        // one activity. The player cannot cancel it, and a failed request only
                        // prints a message.
                        if (config.getActivityList() != null && !config.getActivityList().isEmpty()) {
                            LogUtil.info("show activity guide dialog");
                            ActivityGuideDlg dlg = new ActivityGuideDlg();
                            dlg.setCancelable(false);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("config", config);
                            dlg.setArguments(bundle);
                            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dlg, "ActivityGuideDlg");
                        }

                    }
                }

                @Override
                public void onFailed(Object obj) {
                    System.out.println("无活动引导~");
                }
            });
        }

        // This runs for every submit type, right after the guide request is issued.
        SdkManager.submitRole(activity, roleBean, listener);
    }

    @Override
    public void onLogout(DybSdkLogoutListener listener) {
        // Only stores the listener. logout() later reads it back from DybListenerManager to notify
        // the game.
        DybListenerManager.getInstance().setLogoutListener(listener);
    }

    @Override
    public void wxLogin(final DybWxAuthListener wxAuthListener) {
        // A null listener gets only a toast, since there is no callback to report to.
        if (wxAuthListener == null) {
            SdkUtil.toast(DybSdkMatrix.getActivity(), "wxAuthListener is null");
            return;
        }
        // The listener is stored before the login check. When logged in, WeChat auth starts and
        // the code it returns is bound to the account (doOauth); the listener hears the outcome.
        DybListenerManager.getInstance().setWxAuthListener(wxAuthListener);
        if (!DybLoginBean.getInstance().isLogined()) {
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            wxAuthListener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }
        // WeChat must be installed. Otherwise the listener fails with the not-installed message.
        if (!SdkUtil.isWeixinAvailable(DybSdkMatrix.getActivity())) {
            wxAuthListener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_not_installed_wechat")));
            return;
        }
        // 已登录：拉起微信授权，授权码交给服务器绑定到当前账号
        DybListenerManager.getInstance().setGetAuthCodeListener(new DybGetAuthCodeListener() {
            @Override
            public void onSuccess(String code) {
                // The auth code is sent to the server with type WECHAT to bind it to the current
                // account. Either outcome is passed to the game as the reply's string form.
                UserAction.doAuthBinding(code, OauthType.WECHAT, new UserActionListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        wxAuthListener.onSuccess(obj.toString());
                    }

                    @Override
                    public void onFailed(Object obj) {
                        wxAuthListener.onFailed(obj.toString());
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                wxAuthListener.onFailed(msg);
            }
        });
        // The auth-code listener is registered just before this call, so the code this WeChat
        // login delivers reaches the binding step above.
        DybWxApi.getInstance().login(DybWxApi.STATE_AUTH_CODE);
    }


    /**
     * Sends the same event name and parameters to both analytics helpers, Gravity first, then
     * Ocean.
     */
    public void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
        GravityEngineHelper.getInstance().reportCustomEvent(eventName, eventParams);
        OceanEngineHelper.reportCustomEvent(activity, eventName, eventParams);
    }

}
