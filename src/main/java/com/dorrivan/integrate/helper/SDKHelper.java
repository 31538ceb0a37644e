/*
 * Routes SDK results to the callbacks the game registered on SDKDYB and keeps login, logout and
 * init state in step with them. Every notifier first checks for a registered callback, so an unset
 * callback means the game hears nothing. Login takes two steps: loginSuccess stores the result in
 * mResult and starts the identity check through UserAuthManage, and LoginSuccess later hands that
 * stored result to the game and to SDKDYB. Logout and account switch both reset the VIP flags, the
 * auth timer, user info and the stored result.
 */
package com.dorrivan.integrate.helper;

import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.plugin.PluginPayParams;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.JGPushUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.SubmitUtil;
import com.soldanex.tool.OaidHelper;
import com.soldanex.tool.OnAppIdsUpdater;

public class SDKHelper {

    /**
     * Holds the result between loginSuccess and LoginSuccess; it is null after a logout or switch
     * that cleared state.
     */
    private static LoginResult mResult;

    /**
     * State is cleared only when a switch callback exists; without one, nothing happens at all.
     */
    public static void doSwitch() {
        LogUtil.info("Notify game - force switch account");
        if (SDKDYB.getInstance().getSDKSwitchCallBack() != null) {
            SDKDYB.getInstance().getSDKSwitchCallBack().doSwitch();

            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
            UserManager.getInstance().clearUserInfo();
            mResult = null;
            SDKDYB.getInstance().setLoginResult(mResult);
        }
    }

    /**
     * Registration and plain login go to different plugin hooks, chosen by UserManager.isRegister.
     * The game is not told here; that waits for LoginSuccess.
     */
    public static void loginSuccess(final LoginResult result, String userType) {
        JGPushUtil.setAlias(SDKDYB.getInstance().getContext(), result.getUserId());

        if (SDKDYB.getInstance().getPluginManager() != null) {
            if (UserManager.getInstance().isRegister()) {
                SDKDYB.getInstance().getPluginManager().onRegister();
            } else {
                SDKDYB.getInstance().getPluginManager()
                        .onLoginSuccess(result.getUserId());
            }
        }

        // Stored before auth starts, because LoginSuccess reads mResult rather than taking a
        // parameter.
        mResult = result;

        UserAuthManage.auth(SDKDYB.getInstance().getContext(),
                mResult.getUserId(), userType);
    }

    /**
     * LoginSuccess delivers mResult, so it must run after loginSuccess; otherwise the game gets
     * null or an earlier result.
     */
    public static void LoginSuccess() {
        SubmitUtil.dotting(SDKDYB.getInstance().getContext(), 78, "");

        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            LogUtil.info("Notify game - login succeed");
            SDKDYB.getInstance().getLoginCallBack().loginSuccess(mResult);
        }
        // SDKDYB gets the result even when no login callback is registered, and the login upload
        // follows.
        SDKDYB.getInstance().setLoginResult(mResult);

        UploadServer.login(SDKDYB.getInstance().getContext());
    }

    public static void loginFail() {
        SubmitUtil.dotting(SDKDYB.getInstance().getContext(), 79, "");
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            LogUtil.info("Notify game - login failed");
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * A cancelled login is reported to the game as loginFail and, unlike loginFail, records no
     * dotting event.
     */
    public static void loginCancel() {
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            LogUtil.info("Notify game - login failed");
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * Plugins hear of the logout first. With a logout callback, the game is told and the callback
     * is removed, so a second logout takes the doSwitch branch. Without one, the logout is treated
     * as an account switch.
     */
    public static void onLogout() {
        if (SDKDYB.getInstance().getPluginManager() != null) {
            SDKDYB.getInstance().getPluginManager()
                    .onLogoutSuccess();
        }
        if (SDKDYB.getInstance().getLogoutCallBack() != null) {
            LogUtil.info("Notify game - logout");
            // Cleared before the game's onLogout runs, so the game sees no login result inside its
            // callback.
            SDKDYB.getInstance().setLoginResult(null);
            SDKDYB.getInstance().getLogoutCallBack().onLogout();
            SDKDYB.getInstance().removeLogoutCallBack();

            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
            UserManager.getInstance().clearUserInfo();
            mResult = null;
            SDKDYB.getInstance().setLoginResult(mResult);
        } else {
            doSwitch();
        }
    }

    public static void paySuccess(PayParams param) {
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            LogUtil.info("Notify game - pay succeed");
            SDKDYB.getInstance().getPayCallBack().paySuccess();
        }
        if (SDKDYB.getInstance().getPluginManager() != null) {
            // Plugins receive the order id, amount and product name copied from the pay params;
            // the game's callback gets no arguments.
            PluginPayParams payParams = new PluginPayParams();
            payParams.setOrderId(param.getOrderId());
            payParams.setProductMoney(param.getMoney());
            payParams.setProductName(param.getProductName());

            SDKDYB.getInstance().getPluginManager()
                    .onPaySuccess(payParams);
        }
    }

    public static void payFail() {
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            LogUtil.info("Notify game - pay failed");
            SDKDYB.getInstance().getPayCallBack().payFail();
        }
    }

    public static void payCancel() {
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().payCancel();
        }
    }

    /**
     * The flag is set and the game notified before the init upload, which may wait for an OAID
     * lookup.
     */
    public static void initSuccess() {
        SDKDYB.getInstance().setInitialized(true);
        SubmitUtil.dotting(SDKDYB.getInstance().getContext(), 15, "");
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            LogUtil.info("Notify game - init succeed");
            SDKDYB.getInstance().getInitCallBack().initSuccess();
        }
        // 没有 oaid 时先获取再上报初始化
        if (TextUtils.isEmpty(DeviceUtil.getOaid())) {
            // The upload runs in the callback whatever the lookup returns; DeviceUtil.oaid is
            // overwritten only by a non-empty value.
            OaidHelper.getInstance().getDeviceIds(SDKDYB.getInstance().getContext(), new OnAppIdsUpdater() {
                @Override
                public void onIdsValid(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {
                        DeviceUtil.oaid = oaid;
                    }
                    UploadServer.init(SDKDYB.getInstance().getContext());
                }
            });
        } else {
            UploadServer.init(SDKDYB.getInstance().getContext());
        }
    }

    public static void registerRealNameSuccess(String userType) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onSuccess(userType);
        }
    }

    public static void registerRealNameFail(int code, String msg) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onFail(code, msg);
        }
    }

    public static void getRealNameInfoSuccess(int code, String msg) {
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onSuccess(code, msg);
        }
    }

    public static void getRealNameInfoFail() {
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onFail();
        }
    }

    public static void initFail() {
        SDKDYB.getInstance().setInitialized(false);
        SubmitUtil.dotting(SDKDYB.getInstance().getContext(), 16, "");
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            LogUtil.info("Notify game - init failed");
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
    }

    /**
     * A cancelled init is reported as initFail, without the dotting event that initFail records.
     */
    public static void initCancel() {
        SDKDYB.getInstance().setInitialized(false);
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
    }

    public static void submitDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataSuccess();
        }
    }

    public static void submitDataFail() {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataFail();
        }
    }

    public static void submitDataCancel() {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataCancel();
        }
    }

    public static void setDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
        }
    }

    public static void setDatFail(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
        }
    }

    /**
     * The auth timer is cancelled and submitted only when an exit callback exists.
     */
    public static void exitSuccess() {
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            SDKDYB.getInstance().getExitCallBack().didExit();
            UserAuthManage.cancelTimerAndSubmit();
        }
    }

    public static void exitFail() {
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            SDKDYB.getInstance().getExitCallBack().cancelExit();
        }
    }


}
