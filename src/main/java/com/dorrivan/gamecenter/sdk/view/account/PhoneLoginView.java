/*
 * Logs in with a phone number and an SMS code. The get-code button checks the number's format,
 * asks UserAction for a login-type SMS, and on success locks itself and starts a 60 s countdown
 * that shows the seconds left and unlocks it at the end. Confirm validates both fields and the
 * privacy consent, locks itself while the request runs, and on success reports the user, together
 * with whether it was just registered, before closing the dialog.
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
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 手机号验证码登录界面
 */
public class PhoneLoginView extends BaseOperateView {

    /**
     * The two buttons are locked independently: confirm during a request, get-code during the
     * countdown.
     */
    private TextView mConfirmTv, mGetCodeTv;
    private EditText mPhoneNumEt, mCodeEt;

    public PhoneLoginView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_phone_login_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (isInEditMode()) {
            addView(view);
            return;
        }

        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_phone_login_confirm"));
        mConfirmTv.setOnClickListener(confirmClickListener);

        mGetCodeTv = view.findViewById(ResourceUtil.getId("dyb_phone_login_getcode"));
        mGetCodeTv.setOnClickListener(getCodeListener);

        mPhoneNumEt = view.findViewById(ResourceUtil.getId("dyb_phone_login_number"));
        mCodeEt = view.findViewById(ResourceUtil.getId("dyb_phone_login_code"));

        addView(view);
    }

    /**
     * Checks run in order: code, phone number, privacy consent. The first failure shows its toast
     * and stops.
     */
    View.OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final String verifyCode = mCodeEt.getText().toString().trim();
            final String phone = mPhoneNumEt.getText().toString().trim();
            // The code is checked before the number, so when both are wrong only the code toast
            // appears.
            if (TextUtils.isEmpty(verifyCode)) {
                SdkUtil.toast(mContext, "请输入验证码");
                return;
            }
            // The same format check as getCodeListener, so a number edited after the code was sent
            // is checked again.
            if (!SdkUtil.isPhoneNumber(phone)) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            if (!isPrivacyConfirmed()) {
                return;
            }

            // Locked while the request is in flight; both callbacks unlock it.
            mConfirmTv.setClickable(false);
            DybProgressDialogUtil.showProgressDialogUtil(mContext);
            // doPhoneVerifyLogin stores the account (without password) as the login account.
            UserAction.doPhoneVerifyLogin(phone, verifyCode, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.info("phone login succeed");
                    DybProgressDialogUtil.dismissDialog();
                    mConfirmTv.setClickable(true);
                    UserInfo userInfo = (UserInfo) data;
                    // isRegister tells SdkManager whether this phone login also created the
                    // account.
                    SdkManager.onUserLoginSuccess(mContext, userInfo, userInfo.isRegister());
                    mOperateListener.actionFinish();
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("phone login failed " + data);
                    DybProgressDialogUtil.dismissDialog();
                    mConfirmTv.setClickable(true);
                    SdkUtil.toast(mContext, (String) data);
                }
            });
        }
    };

    /**
     * A 60 s countdown with 1 s ticks, shown on the get-code button.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59,400 ms left shows 剩余59秒.
            mGetCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            mGetCodeTv.setText("获取验证码");
            // Unlocks the button so a new code can be requested; the text is reset whether or not
            // it was locked.
            if (!mGetCodeTv.isClickable()) {
                mGetCodeTv.setClickable(true);
            }
        }
    };

    View.OnClickListener getCodeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mPhoneNumEt.getText().toString().trim();
            // A bad number stops here and sends no SMS request.
            if (!SdkUtil.isPhoneNumber(phone)) {
                SdkUtil.toast(mContext, mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            sendVerifyCode(phone);
        }
    };

    private void sendVerifyCode(String phone) {
        // SMS_TYPE_LOGIN marks the code for login, not for registration or reset.
        UserAction.sendSmsVerifyCode(UserAction.SMS_TYPE_LOGIN, phone, new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("phone login send sms code succeed");
                // A success that arrives while the countdown already runs does not restart it.
                if (mGetCodeTv.isClickable()) {
                    // The button leaves the clickable state only together with the start of the
                    // timer, and onFinish undoes both together.
                    timer.start();
                    mGetCodeTv.setClickable(false);
                }
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("phone login send sms code failed " + data);
                // On failure the button is not locked and no countdown runs, so the player can ask
                // again at once.
                SdkUtil.toast(mContext, (String) data);
            }
        });
    }

    /**
     * Empties both fields; a running countdown keeps going.
     */
    @Override
    protected void clearInput() {
        // Both fields are emptied every time, with no prefill, unlike the account login view.
        super.clearInput();
        mPhoneNumEt.setText("");
        mCodeEt.setText("");
    }
}
