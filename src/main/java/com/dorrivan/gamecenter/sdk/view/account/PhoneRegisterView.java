/*
 * Builds a phone-number registration form whose two buttons run separate flows through UserAction.
 * The get-code button validates the number and requests an SMS code. On success it starts a
 * 60-second countdown that keeps that button disabled until the countdown ends. The confirm button
 * checks the code, password, number and privacy box in that order and disables itself while
 * UserAction.doRegister runs. On success it hands the returned UserInfo to SdkManager and tells
 * the operate listener the action is finished. clearInput empties all three fields after the base
 * class's own reset.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 手机号注册界面
 */

public class PhoneRegisterView extends BaseOperateView {

    private TextView mConfirmTv, mGetCodeTv;
    private EditText mPhoneNumEt, mCodeEt, mPasswordEt;

    public PhoneRegisterView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_phone_register_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In a layout editor preview the view is attached without finding children or wiring
        // listeners, so none of the fields are set.
        if (isInEditMode()) {
            addView(view);
            return;
        }

        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_phone_register_confirm"));
        mConfirmTv.setOnClickListener(confirmClickListener);

        mGetCodeTv = view.findViewById(ResourceUtil.getId("dyb_phone_register_getcode"));
        mGetCodeTv.setOnClickListener(getCodeListener);

        mPhoneNumEt = view.findViewById(ResourceUtil.getId("dyb_phone_register_number"));
        mCodeEt = view.findViewById(ResourceUtil.getId("dyb_phone_register_code"));
        mPasswordEt = view.findViewById(ResourceUtil.getId("dyb_phone_register_password"));

        addView(view);
    }

    View.OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three values are trimmed, so input of only spaces counts as empty for the code
            // check, and doRegister receives the trimmed strings.
            final String verifyCode = mCodeEt.getText().toString().trim();
            final String pwd = mPasswordEt.getText().toString().trim();
            final String phone = mPhoneNumEt.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                SdkUtil.toast(mContext, "请输入验证码");
                return;
            }
            if (!SdkUtil.isPassWord(pwd)) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_passform_error")));
                return;
            }

            if (!SdkUtil.isPhoneNumber(mPhoneNumEt.getText().toString().trim())) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }

            // The privacy check runs last, so format errors are reported even before the box is
            // ticked; a false result ends the click with no request.
            if (!isPrivacyConfirmed()) {
                return;
            }

            // Disabling confirm before the request stops a second tap from sending a duplicate
            // registration; both callbacks below turn it back on.
            mConfirmTv.setClickable(false);
            UserAction.doRegister(UserAction.REGISTER_TYPE_PHONE, phone, pwd, verifyCode, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.info("phone register succeed");
                    SdkDottingTool.getInstance().report(39);
                    mConfirmTv.setClickable(true);
                    // The callback data is cast to UserInfo on success and to String on failure,
                    // so UserAction must deliver those types.
                    SdkManager.onUserLoginSuccess(mContext, (UserInfo) data);
                    mOperateListener.actionFinish();
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("phone register failed " + data);
                    SdkDottingTool.getInstance().report(38, phone+"注册失败"+(String) data);
                    mConfirmTv.setClickable(true);
                    SdkUtil.toast(mContext, (String) data);
                }
            });
        }
    };

    /**
     * Runs 60 s in 1 s steps; the label shows whole seconds, e.g. 59400 ms left shows 59 because
     * of integer division.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            mGetCodeTv.setText("获取验证码");
            if (!mGetCodeTv.isClickable()) {
                mGetCodeTv.setClickable(true);
            }
        }
    };

    View.OnClickListener getCodeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SdkUtil.isPhoneNumber(mPhoneNumEt.getText().toString().trim())) {
                SdkUtil.toast(mContext, mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            SdkDottingTool.getInstance().report(34);
            sendVerifyCode();
        }
    };

    private void sendVerifyCode() {

        UserAction.sendSmsVerifyCode(UserAction.SMS_TYPE_REGISTER, mPhoneNumEt.getText().toString().trim(), new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("phone register send sms code succeed");
                SdkDottingTool.getInstance().report(35);
                // Only a clickable button starts the countdown, so a success that arrives while a
                // countdown is running does not restart it. Disabling the button keeps taps from
                // reaching getCodeListener until onFinish enables it again.
                if(mGetCodeTv.isClickable()) {
                    timer.start();
                    mGetCodeTv.setClickable(false);
                }
            }

            @Override
            public void onFailed(Object data) {
                // A failed send starts no countdown and leaves the button clickable, so the user
                // can retry at once.
                LogUtil.info("phone register send sms code failed " + data);
                SdkDottingTool.getInstance().report(36,mPhoneNumEt.getText().toString()+"获取验证码失败"+(String) data);
                SdkUtil.toast(mContext, (String) data);
            }
        });
    }


    @Override
    protected void clearInput() {
        // The base reset runs first, then the three fields are emptied.
        super.clearInput();
        mPhoneNumEt.setText("");
        mCodeEt.setText("");
        mPasswordEt.setText("");
    }
}
