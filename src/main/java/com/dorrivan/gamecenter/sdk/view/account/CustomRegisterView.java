/*
 * An account-and-password registration panel for the account dialog. The constructor inflates the
 * layout right away and wires a link back to normal login and a confirm button. On confirm,
 * register runs its checks in order: request rate, registration-count limit, account format,
 * password format, then privacy consent, and it stops at the first that fails. It then reports
 * event 42, disables the button, shows progress and sends a custom-type register request. On
 * success it reports event 44, logs the returned user in and tells the operate listener the action
 * is finished; on failure it shows the error. clearInput empties both fields.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterAndLoginLimit;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class CustomRegisterView extends BaseOperateView {
    private TextView mConfirmTv;
    private TextView mDoLogin;

    private EditText mUserNameEt;
    private EditText mPasswordEt;

    public CustomRegisterView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        // The view is built during construction, so the fields are set before any listener can
        // fire.
        initView();
    }

    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout params are set explicitly on the next line.
        View rootView = inflate.inflate(ResourceUtil.getLayout("dyb_custom_register_view", mContext), null);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // In a layout editor preview, only the inflated layout is added, and no ids are looked up
        // or listeners set.
        if (isInEditMode()) {
            addView(rootView);
            return;
        }
        mConfirmTv = rootView.findViewById(ResourceUtil.getId("dyb_custom_register_confirm"));
        mDoLogin = rootView.findViewById(ResourceUtil.getId("dyb_custom_register_login"));
        mUserNameEt = rootView.findViewById(ResourceUtil.getId("dyb_custom_register_name"));
        mPasswordEt = rootView.findViewById(ResourceUtil.getId("dyb_custom_register_password"));

        mDoLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the owning dialog to switch to the normal-login view.
                notifyChangeView(AccountOperateDialog.TAG_NORMAL_LOGIN);
            }
        });

        mConfirmTv.setOnClickListener(registerListener);

        addView(rootView);
    }

    private void register() {
        String userName = mUserNameEt.getText().toString().trim();
        String pwd = mPasswordEt.getText().toString().trim();

        // The rate check uses the activity held by DybSdkMatrix rather than mContext.
        if (!RegisterAndLoginLimit.getInstance().canContinue(DybSdkMatrix.getActivity())) {
            SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_request_too_often")));
            return;
        }

        // A separate cap on registrations, held in the shared common info, is checked after the
        // rate check.
        RegisterTimesLimit registerTimesLimit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        if (!registerTimesLimit.canRegister()) {
            SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_register_limit_tips")));
            return;
        }

        if (!SdkUtil.isAccount(userName)) {
            SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_account_error")));
            return;
        }

        if (!SdkUtil.isPassWord(pwd)) {
            SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_passform_error")));
            return;
        }

        // No message is shown here if this fails.
        if (!isPrivacyConfirmed()){
            return;
        }

        SdkDottingTool.getInstance().report(42);
        // Disabled until either callback re-enables it, so repeated taps cannot send duplicate
        // registrations.
        mConfirmTv.setClickable(false);
        DybProgressDialogUtil.showProgressDialogUtil(mContext);
        UserAction.doRegister(
                UserAction.REGISTER_TYPE_CUSTOM,
                userName, pwd,"", new UserActionListener() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.info("custom register succeed");
                        SdkDottingTool.getInstance().report(44);
                        mConfirmTv.setClickable(true);
                        DybProgressDialogUtil.dismissDialog();
                        // On success the payload is cast to UserInfo and the user is logged in
                        // before the listener is told the action has finished.
                        SdkManager.onUserLoginSuccess(mContext, (UserInfo) data);
                        mOperateListener.actionFinish();
                    }

                    @Override
                    public void onFailed(Object data) {
                        LogUtil.info("custom register failed " + data);
                        DybProgressDialogUtil.dismissDialog();
                        mConfirmTv.setClickable(true);
                        // The failure payload is shown as a message string.
                        SdkUtil.toast(mContext, (String) data);
                    }
                }
        );
    }

    @Override
    protected void clearInput() {
        // Runs the base class's clearing first, then empties the name and password fields.
        super.clearInput();
        mUserNameEt.setText("");
        mPasswordEt.setText("");
    }

    OnClickListener registerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            register();
        }
    };

}
