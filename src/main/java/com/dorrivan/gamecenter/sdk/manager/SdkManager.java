/*
 * Ties the SDK's setup and account steps together through static methods and shared singletons.
 * initParams copies the game's params into DybCommonInfo, while the OAID, server date and client
 * IP arrive later and are stored for reports. Login runs the privacy prompt, then auto login or
 * the account dialog, then optional phone binding. It ends in notifyLoginSuccess, which marks the
 * session, reports LOGIN, calls the game and shows the float window. Role reports build a
 * SubmitDataBean from the current role and answer through the game's listener.
 */
package com.dorrivan.gamecenter.sdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybPrivacyConfirmListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.newdlg.AutoLoginDlg;
import com.dorrivan.gamecenter.sdk.newdlg.PrivacyAgreementPromptDlg;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.GravityEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.OceanEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.view.account.AccountOperateDialog;
import com.dorrivan.gamecenter.sdk.view.account.BindPhoneDlg;
import com.soldanex.tool.OaidHelper;
import com.soldanex.tool.OnAppIdsUpdater;

/**
 * The SDK's own steps around the game's calls: init parameters and device data, the login flow
 * (privacy prompt, auto login or the login dialog, phone binding, notifying the game) and role
 * reports.
 */
public class SdkManager {
    /**
     * Empty until requestIp succeeds. SubmitDataBean copies whatever is here when it is built, so
     * reports built earlier carry an empty ip.
     */
    private static String clientIp = "";
    /**
     * Guards the one-time start of the ad helpers. It is only touched inside runOnUiThread, so
     * checks and sets happen on one thread.
     */
    private static boolean adInited;

    /**
     * 保存游戏的初始化参数（在 doEnter 之前）
     */
    public static void initParams(Activity activity, DybInitParams params) {
        // Every value is taken from params unchanged except the sub-channel. Calling this again
        // overwrites all of them.
        DybCommonInfo info = DybCommonInfo.getCommonInfo();
        info.setAppId(params.getAppId());
        info.setAppKey(params.getAppKey());
        info.setChannel(params.getChannel());
        // The same sub-channel doEnter sends: HumeSDK's channel first, the configured one otherwise.
        String humeChannel = HumeSDK.getChannel(activity);
        info.setSubChannel(TextUtils.isEmpty(humeChannel) ? params.getSubchannel() : humeChannel);
        info.setPrintLog(params.isDebug());
        info.setShowFloatWindow(params.isOpenFloatWindow());
        info.setShowEnvelopesFloatWindow(params.isOpenEnvelopesFloatWindow());
        info.setOauthLogin(params.isOpenOauthLogin());
        info.setWxAppId(params.getWxAppId());
        info.setQqAppId(params.getQqAppId());
        info.setTouTiaoAppName(params.getTouTiaoAppName());
        info.setTouTiaoAppChannel(params.getTouTiaoAppChannel());
        info.setTouTiaoAid(params.getTouTiaoAid());
        info.setToutiaoLimitMoney(params.getTouTiaoLimitMoney());
        info.setSubmitPayEventPercent(params.getSubmitPayEventPercent());
        info.setToutiaoPayReportPercent(params.getToutiaoPayReportPercent());
        info.setGravityAccessToken(params.getGravityAccessToken());
        info.setGravityDryRunMode(params.isGravityDryRunMode());
        info.setLimitRegister(params.isLimitRegister(), activity);
    }

    /**
     * 获取 OAID，之后初始化需要它的广告上报（巨量引擎、引力引擎）
     */
    public static void initDeviceId(final Activity activity) {
        // The ad helpers are started through runOnUiThread, whatever thread delivers the ids.
        OaidHelper.getInstance().getDeviceIds(activity, new OnAppIdsUpdater() {
            @Override
            public void onIdsValid(String ids) {
                // Each answer overwrites the stored OAID, even after the ad helpers have started,
                // so later reports use the latest value.
                DybCommonInfo.getCommonInfo().setOaid(ids);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The OAID helper may answer more than once (result and timeout).
                        if (adInited) {
                            return;
                        }
                        // Set before the init calls, so a second answer queued behind this one
                        // returns early.
                        adInited = true;
                        OceanEngineHelper.init(activity);
                        GravityEngineHelper.getInstance().init(activity);
                    }
                });
            }
        });
    }

    /**
     * 获取服务器日期（注册次数按服务器日期计）
     */
    public static void requestServerTime(final Activity activity) {
        // On success the server's date string is saved through DataUtil, where RegisterTimesLimit
        // compares it with the record's firstTime. On failure the previously saved date stays.
        UserAction.onGetServerTime(new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                DataUtil.saveServerTime(activity, (String) data);
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("server time failed " + data);
            }
        });
    }

    /**
     * 获取客户端 IP（数据上报使用）
     */
    public static void requestIp(Activity activity) {
        // The result is cast to String. A failure only logs and leaves clientIp as it was.
        UserAction.onQueryIpAddr(new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                clientIp = (String) data;
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("client ip failed " + data);
            }
        });
    }

    public static String getClientIp() {
        return clientIp;
    }

    /**
     * 登录：未同意隐私协议时先弹协议，之后有登录令牌的账号自动登录，否则打开登录框
     */
    public static void login(final Activity activity) {
        // Only the prompt's confirm leads on to showLogin, so closing the prompt without
        // confirming starts no login.
        if (PrivacyAgreementPromptDlg.canShow(activity)) {
            PrivacyAgreementPromptDlg dlg = new PrivacyAgreementPromptDlg();
            dlg.setConfirmListener(new DybPrivacyConfirmListener() {
                @Override
                public void onConfirm() {
                    showLogin(activity);
                }
            });
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dlg, "PrivacyAgreementPromptDlg");
        } else {
            showLogin(activity);
        }
    }

    private static void showLogin(Activity activity) {
        // Auto login needs a saved login account and a non-empty verifyToken. No account, or an
        // account without a token, gets the full account dialog.
        UserInfo account = UserAccountUtil.getLoginAccount();
        if (account != null && !TextUtils.isEmpty(account.getVerifyToken())) {
            AutoLoginDlg dlg = new AutoLoginDlg();
            // AutoLoginDlg gets name, pwd and verifyToken through its arguments, which Android
            // keeps when the fragment is recreated.
            Bundle bundle = new Bundle();
            bundle.putString("name", account.getName());
            bundle.putString("pwd", account.getPwd());
            bundle.putString("verifyToken", account.getVerifyToken());
            dlg.setArguments(bundle);
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dlg, "AutoLoginDlg");
        } else {
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), new AccountOperateDialog(), "AccountOperateDialog");
        }
    }

    public static void onUserLoginSuccess(Activity activity, UserInfo user) {
        // Plain-login form. isRegister only changes the log line.
        onUserLoginSuccess(activity, user, false);
    }

    /**
     * 登录成功（账号已由 UserAction 或 AutoLoginDlg 保存为登录账号）：需要绑定手机且未绑定时先绑定，再通知游戏
     */
    public static void onUserLoginSuccess(Activity activity, UserInfo user, boolean isRegister) {
        LogUtil.info("login success " + user.getName() + (isRegister ? " (registered)" : ""));
        // Example: bindConfig 1 with an empty or null mobile opens BindPhoneDlg with the user
        // serialized into its arguments, and this path never calls notifyLoginSuccess itself.
        // bindConfig 0, or any bound mobile, notifies at once.
        if (DybSdkConfig.getInstance().getBindConfig() != 0 && TextUtils.isEmpty(user.getMobile())) {
            BindPhoneDlg dlg = new BindPhoneDlg();
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", user);
            dlg.setArguments(bundle);
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dlg, "BindPhoneDlg");
        } else {
            notifyLoginSuccess(activity, user);
        }
    }

    /**
     * 标记已登录，通知游戏登录成功，上报登录数据，显示悬浮窗
     */
    public static void notifyLoginSuccess(Activity activity, UserInfo user) {
        // Marked first, so code reached from the game's onSuccess already sees a logged-in
        // session.
        DybLoginBean.getInstance().setLogined(true);
        LogUtil.info("Notify game - login succeed " + user.getName());
        // The LOGIN report is sent asynchronously. Its result is only logged and never holds back
        // the game's callback.
        SubmitDataBean bean = new SubmitDataBean();
        bean.setSubType("LOGIN");
        bean.setUserId(String.valueOf(user.getId()));
        UserAction.submitData(bean, new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("submit login success");
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("submit login failed " + data);
            }
        });
        // The game's listener is called directly, after the report has been sent but before its
        // answer arrives.
        ListenerManager.getInstance().getLoginListener().onSuccess(user);
        FloatWindowManager.showFloatWindow(activity);
    }

    /**
     * Only logs; the game's login listener is not called here.
     */
    public static void onUserLoginFail(String name, String error) {
        LogUtil.info("login failed " + name + " " + error);
    }

    /**
     * 上报角色信息（角色字段取自 DybGameRoleInfo，调用前已更新）
     */
    public static void submitRole(Activity activity, DybRoleBean roleBean, final DybSubmitRoleListener listener) {
        // The bean's constructor takes the role fields from DybGameRoleInfo. From roleBean only
        // the submit type, money and party are copied.
        SubmitDataBean bean = new SubmitDataBean();
        bean.setSubType(roleBean.getSubmitType());
        // Requires a logged-in account, because getLoginAccount's result is used without a null
        // check.
        bean.setUserId(String.valueOf(UserAccountUtil.getLoginAccount().getId()));
        bean.setRoleMoney(roleBean.getRoleMoney());
        bean.setRoleParty(roleBean.getRoleParty());
        UserAction.submitData(bean, new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("Notify game - submit role succeed");
                listener.onSuccess();
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("Notify game - submit role failed " + data);
                // The failure data is cast to String, so a non-String value would throw
                // ClassCastException before the game is told.
                listener.onFailed((String) data);
            }
        });
    }
}
