/*
 * Shows a WeChat one-key login panel with links to normal login and customer service. After
 * privacy consent and a check that WeChat is installed, a tap asks DybWxApi to start authorization
 * with a fixed state string. The auth code comes back later through a listener that initView
 * registers with DybListenerManager. A successful code is exchanged with doOauthMappingLogin using
 * the package's configured oauth type. A successful exchange records the login mode, notifies
 * SdkManager and finishes the dialog, and failures at either stage are logged and toasted.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybGetAuthCodeListener;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 微信一键登录
 */
public class WechatLoginView extends BaseOperateView {

    /** 确认按钮 **/
    private TextView mConfirmTv;
    /**
     * Navigation-only views set in initView.
     */
    private TextView mNormalTv;
    private LinearLayout mCallService;

    /**
     * confirmClickListener and authCodeListener are field initializers, so they exist before
     * initView attaches and registers them.
     */
    public WechatLoginView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        this.initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("wx_onekey_login_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Editor preview returns early, so the auth-code listener is never registered there.
        if (isInEditMode()) {
            addView(view);
            return;
        }

        mConfirmTv = view.findViewById(ResourceUtil.getId("wx_onekey_login"));
        mConfirmTv.setOnClickListener(confirmClickListener);
        mNormalTv = view.findViewById(ResourceUtil.getId("wx_onekey_login_normal"));
        mNormalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateListener.changeViewByTag(AccountOperateDialog.TAG_NORMAL_LOGIN);
            }
        });
        mCallService = view.findViewById(ResourceUtil.getId("wx_onekey_login_service"));
        mCallService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SdkUtil.callService();
            }
        });
        addView(view);
        // Registered after the layout is added, so a returning auth code can reach a view that is
        // already built.
        DybListenerManager.getInstance().setGetAuthCodeListener(authCodeListener);
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPrivacyConfirmed()) {
                return;
            }
            // Stops here with a toast when WeChat is not installed, so DybWxApi is never asked to
            // log in.
            if (!SdkUtil.isWeixinAvailable(mContext)) {
                SdkUtil.toast("请先安装微信客户端！");
                return;
            }
            // Sends a fixed state string with the authorization request.
            DybWxApi.getInstance().login("wx_quick_login_state");
        }
    };

    private DybGetAuthCodeListener authCodeListener = new DybGetAuthCodeListener() {

        @Override
        public void onSuccess(String code) {
            LogUtil.info("wechat login get auth code succeed");
            // The oauth type comes from the package config rather than a constant.
            UserAction.doOauthMappingLogin(DybSdkConfig.getInstance().getPackageConfig().oauthType, code, new UserActionListener() {

                @Override
                public void onSuccess(Object obj) {
                    LogUtil.info("wechat login succeed");
                    SdkDottingTool.getInstance().report(29);
                    mConfirmTv.setClickable(true);
                    DybProgressDialogUtil.dismissDialog();
                    UserInfo userInfo = (UserInfo) obj;
                    // Stores login mode 1, matching the TapTap view.
                    DybSdkConfig.getInstance().setLastLoginMode(1);

                    // SdkManager is notified before the dialog is finished.
                    SdkManager.onUserLoginSuccess(mContext, userInfo, userInfo.isRegister());

                    mOperateListener.actionFinish();
                }

                @Override
                public void onFailed(Object obj) {
                    LogUtil.info("wechat login failed " + obj);
                    SdkDottingTool.getInstance().report(28, obj.toString());
                    DybProgressDialogUtil.dismissDialog();
                    mConfirmTv.setClickable(true);
                    SdkUtil.toast(obj.toString());
                }
            });
        }

        @Override
        public void onFailed(String msg) {
            LogUtil.info("wechat login get auth code failed " + msg);
            // An auth-code failure only toasts; the button and progress dialog are left as they
            // are.
            SdkUtil.toast(msg);
        }
    };

    @Override
    protected void clearInput() {
        // This panel has no inputs of its own, so only the base clearing runs.
        super.clearInput();
    }

}
