/*
 * Adapter between the aggregation layer and the GW SDK, DybSdkMatrix. initSDK must come first: it
 * records the activity, maps GwSdkInitParams into DybInitParams, registers the logout listener and
 * the activity-lifecycle bridge, and starts a timeout watch. Later calls turn game parameters into
 * DybSdkMatrix beans and notify plugins through PluginManager before the GW call where one
 * applies. Each GW callback then becomes the matching SDKHelper success, failure or cancel notice.
 * mActivity and isInitAnswered are the only state, shared by init, login, pay and the lifecycle
 * bridge.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.achive.InitializeTimeoutDialog;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybConfigBean;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.plugin.PluginPayParams;
import com.dorrivan.integrate.plugin.PluginRoleParams;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

/**
 * 官方渠道（GW）SDK驱动：把聚合层的调用转给DybSdkMatrix，结果经SDKHelper通知游戏
 */
public class DYBGWSDK {

    /** 初始化无结果时，超过此时间提示初始化超时 */
    private static final long INIT_TIMEOUT = 30 * 1000;

    /**
     * getInstance creates it on the first call without locking.
     */
    private static DYBGWSDK instance;

    /** initSDK时设置，为null时DybSdkMatrix尚未初始化 */
    private Activity mActivity;
    /** 已收到初始化结果（成功或失败） */
    private boolean isInitAnswered;

    private DYBGWSDK() {
    }

    public static DYBGWSDK getInstance() {
        if (instance == null) {
            instance = new DYBGWSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity, SDKConfigData config) {
        mActivity = activity;
        // Each GwSdkInitParams value is copied one to one into the matching DybInitParams setter;
        // nothing is defaulted or checked here.
        GwSdkInitParams gwParams = new GwSdkInitParams(activity, config);
        DybInitParams params = new DybInitParams();
        params.setAppId(gwParams.getAppId());
        params.setAppKey(gwParams.getAppKey());
        params.setChannel(gwParams.getChannel());
        params.setSubchannel(gwParams.getSubchannel());
        params.setDebug(gwParams.isDebug());
        params.setOpenFloatWindow(gwParams.isOpenFloatWindow());
        params.setOpenEnvelopesFloatWindow(gwParams.isOpenEnvFloatWindow());
        params.setWxAppId(gwParams.getWxAppId());
        params.setQqAppId(gwParams.getQqAppId());
        params.setLimitRegister(gwParams.isLimitRegister());
        params.setTouTiaoAppName(gwParams.getToutiaoAppName());
        params.setTouTiaoAppChannel(gwParams.getToutiaoAppChannel());
        params.setTouTiaoAid(gwParams.getToutiaoAppAid());
        params.setTouTiaoLimitMoney(gwParams.getToutiaoLimitMoney());
        params.setSubmitPayEventPercent(gwParams.getSubmitPayEventPercent());
        params.setToutiaoPayReportPercent(gwParams.getToutiaoPayReportPercent());
        params.setGravityAccessToken(gwParams.getGravityAccessToken());
        params.setGravityDryRunMode(gwParams.isGravityDryRunMode());

        // Cleared before init so the timeout check below reports only when neither onSuccess nor
        // onFailed has arrived for this call.
        isInitAnswered = false;
        DybSdkMatrix.init(activity, params, new DybInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.info("GW init success");
                // Set on success and on failure alike, because any answer, good or bad, must stop
                // the timeout dialog.
                isInitAnswered = true;
                SDKHelper.initSuccess();
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.info("GW init failed: " + msg);
                isInitAnswered = true;
                SDKHelper.initFail();
            }
        });
        // DybSdkMatrix.logout需要先设置退出监听
        DybSdkMatrix.onLogout(new DybSdkLogoutListener() {
            @Override
            public void onLogout() {
                SDKHelper.onLogout();
            }
        });
        // From here the game's Activity lifecycle events reach GwActivityListener, which forwards
        // resume, pause and activity results to DybSdkMatrix.
        SDKDYB.getInstance().setActivityCallback(new GwActivityListener());

        // Runs on the main thread after INIT_TIMEOUT, which is 30000 ms. The dialog appears only
        // if no init answer came in that time and the activity is not finishing. An answer that
        // arrives after the dialog is shown is still passed to SDKHelper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInitAnswered && !activity.isFinishing()) {
                    LogUtil.info("GW init timeout");
                    new InitializeTimeoutDialog(activity).show();
                }
            }
        }, INIT_TIMEOUT);
    }

    public void login(Activity activity) {
        DybSdkMatrix.executeLogin(activity, new DybSdkLoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                LogUtil.info("GW login success");
                try {
                    JSONObject json = new JSONObject();
                    // userId and thirdId are turned into strings with String.valueOf, while token
                    // and accountToken both carry the same account token.
                    json.put("userId", String.valueOf(user.getUserId()));
                    json.put("token", user.getAccountToken());
                    json.put("thirdId", String.valueOf(user.getId()));
                    json.put("accountToken", user.getAccountToken());
                    // advChannel未配置或非数字时无法生成登录结果
                    LoginResult result = new LoginResult(json);
                    // The register flag is stored before loginSuccess is sent, so it is already
                    // set when the game is notified.
                    UserManager.getInstance().setRegister(user.isRegister());
                    // Uses the activity saved by initSDK, not the activity passed to login. The
                    // numeric type reaches the game as a string, so 2 becomes "2".
                    int realNameType = UserManager.getInstance().getRealNameType(mActivity, result.getUserId());
                    SDKHelper.loginSuccess(result, String.valueOf(realNameType));
                } catch (Exception e) {
                    LogUtil.info("GW login result error: " + e);
                    SDKHelper.loginFail();
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.info("GW login failed: " + msg);
                SDKHelper.loginFail();
            }
        });
    }

    /**
     * 切换账号即重新登录
     */
    public void switchAccount(Activity activity) {
        login(activity);
    }

    public void sdkExit(Activity activity) {
        // Only the GW exit callback is handled; plugins get onExitApp before the game receives
        // exitSuccess.
        DybSdkMatrix.executeExit(activity, new DybSdkExitListener() {
            @Override
            public void exit() {
                SDKDYB.getInstance().getPluginManager().onExitApp();
                SDKHelper.exitSuccess();
            }
        });
    }

    /**
     * 进入游戏、创建角色、角色升级提交给GW；退出游戏(4)在GW无对应类型，直接回调成功
     */
    public void setData(Activity activity, final SubmitExtraDataParams params) {
        PluginRoleParams roleParams = new PluginRoleParams();
        roleParams.setRoleId(params.getRoleId());
        roleParams.setRoleName(params.getRoleName());
        roleParams.setRoleLevel(params.getRoleLevel());
        roleParams.setServerId(params.getServerId());
        roleParams.setServerName(params.getServerName());
        PluginManager pluginManager = SDKDYB.getInstance().getPluginManager();

        String submitType;
        // Each known type notifies plugins first and picks the GW submit type name. For example,
        // ConstantUtil.LEVEL_UP calls onRoleUpgrade and submits "LEVEL_UP".
        switch (params.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
                submitType = "ENTER_GAME";
                pluginManager.onEnterGame(roleParams);
                break;
            case ConstantUtil.CREATE_ROLE:
                submitType = "CREATE_ROLE";
                pluginManager.onRoleCreate(roleParams);
                break;
            case ConstantUtil.LEVEL_UP:
                submitType = "LEVEL_UP";
                pluginManager.onRoleUpgrade(roleParams);
                break;
            // Neither plugins nor GW see these types, and the return skips the DybRoleBean
            // submission below.
            default:
                SDKHelper.setDataSuccess(params);
                return;
        }

        DybRoleBean roleBean = new DybRoleBean();
        roleBean.setSubmitType(submitType);
        roleBean.setRoleId(params.getRoleId());
        roleBean.setRoleName(params.getRoleName());
        roleBean.setRoleLevel(params.getRoleLevel());
        roleBean.setServerId(params.getServerId());
        roleBean.setServerName(params.getServerName());
        // The VIP level goes only to GW; the plugin role params have no such field.
        roleBean.setRoleVip(params.getVip());
        // The game learns the outcome through setDataSuccess or setDatFail, with the same params
        // object it passed in.
        DybSdkMatrix.submitData(activity, roleBean, new DybSubmitRoleListener() {
            @Override
            public void onSuccess() {
                SDKHelper.setDataSuccess(params);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.info("GW submitData failed: " + msg);
                SDKHelper.setDatFail(params);
            }
        });
    }

    /**
     * 退出结果经初始化时设置的退出监听回到SDKHelper.onLogout
     */
    public void sdkLogout(Activity activity) {
        DybSdkMatrix.logout();
    }

    /**
     * 社区地址来自GW配置接口的ad_bbs
     */
    public boolean isSupportForum() {
        // Always true here; whether an address exists is decided later, in openForum.
        return true;
    }

    public void openForum(final Activity activity) {
        // The forum address is requested through UserAction.checkConfig on every call and is not
        // kept.
        UserAction.checkConfig(new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to DybConfigBean. A null or empty address shows a
                // toast instead of opening a viewer.
                String bbs = ((DybConfigBean) data).getBbs();
                if (TextUtils.isEmpty(bbs)) {
                    Toast.makeText(activity, "暂未开放游戏社区", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bbs)));
            }

            @Override
            public void onFailed(Object data) {
                // The failure payload is shown as text through String.valueOf, so a null payload
                // shows "null".
                Toast.makeText(activity, String.valueOf(data), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams) {
        DybSdkMatrix.reportCustomEvent(activity, eventName, eventParams);
    }

    /**
     * GW收银台取消时以"cancel"回调onFailed
     */
    public void pay(Activity activity, final PayParams payParams) {
        // mActivity is null until initSDK has run, and in that case the game gets payFail and
        // neither plugins nor GW see the order. A failed init still sets mActivity, so this check
        // only catches a missing initSDK call.
        if (mActivity == null) {
            LogUtil.info("pay: GW SDK not init");
            SDKHelper.payFail();
            return;
        }
        PluginPayParams pluginPayParams = new PluginPayParams();
        pluginPayParams.setOrderId(payParams.getOrderId());
        pluginPayParams.setProductMoney(payParams.getMoney());
        pluginPayParams.setProductName(payParams.getProductName());
        // Plugins hear about the order before the GW checkout opens, whatever the payment outcome
        // turns out to be.
        SDKDYB.getInstance().getPluginManager().onCreateOrder(pluginPayParams);

        DybPayInfo payInfo = new DybPayInfo();
        payInfo.setOrderId(payParams.getOrderId());
        payInfo.setProductId(payParams.getProductId());
        payInfo.setProductName(payParams.getProductName());
        payInfo.setMoney(payParams.getMoney());
        payInfo.setServerId(payParams.getServerId());
        payInfo.setRoleId(payParams.getRoleId());
        // notifyUrl and extension from the game are passed through unchanged as the GW game notify
        // address and callback info.
        payInfo.setGameNotify(payParams.getNotifyUrl());
        payInfo.setCallbackInfo(payParams.getExtension());
        DybSdkMatrix.executePay(activity, payInfo, new DybSdkPayListener() {
            @Override
            public void onSuccess() {
                SDKHelper.paySuccess(payParams);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.info("GW pay failed: " + msg);
                // Only the exact message "cancel" counts as a cancel; every other message,
                // including null, is a failure.
                if ("cancel".equals(msg)) {
                    SDKHelper.payCancel();
                } else {
                    SDKHelper.payFail();
                }
            }
        });
    }

    /**
     * 游戏Activity生命周期转给DybSdkMatrix
     */
    private class GwActivityListener implements IActivityListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
            // Uses the activity saved by initSDK, not whichever activity raised the event.
            DybSdkMatrix.onResume(mActivity);
        }

        @Override
        public void onPause() {
            DybSdkMatrix.onPause(mActivity);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            DybSdkMatrix.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Permission results are only logged; DybSdkMatrix is not told about them.
            LogUtil.info("permissions result: " + requestCode);
        }
    }
}
