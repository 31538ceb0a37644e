/*
 * Builds a reset-password panel where the user enters a phone number, an SMS code and a new
 * password. The get-code button checks the phone number and asks UserAction for a find-type SMS
 * code. If that succeeds, it starts a 60-second countdown that keeps the button unclickable until
 * the countdown ends. The confirm button checks the inputs, shows a progress dialog and calls
 * doFindPassword. On success it switches the enclosing dialog to the normal login view through the
 * operate listener. The clickable state of the two buttons is what keeps repeat requests from
 * starting.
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
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 重置密码弹出框
 */
public class ResetPasswordView extends BaseOperateView {

    /** 确认按钮 **/
    private TextView mConfirmTv;
    /** 获取验证码 **/
    private TextView mGetCodeTv;

    /**
     * Looked up in initView only outside edit mode; in editor preview they stay null and no
     * listener is attached to read them.
     */
    private EditText mPhoneNumEt;
    private EditText mCodeEt;
    private EditText mPasswordEt;

    /**
     * The field initializers for confirmClickListener, timer and getCodeListener run after super()
     * and before this body, so initView attaches listeners that already exist.
     */
    public ResetPasswordView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        this.initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null root, so the layout params are set explicitly on the next line.
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_reset_password_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In editor preview only the layout is shown; id lookups and click wiring are skipped.
        if (isInEditMode()) {
            addView(view);
            return;
        }
        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_reset_password_confirm"));
        mConfirmTv.setOnClickListener(confirmClickListener);
        mGetCodeTv = view.findViewById(ResourceUtil.getId("dyb_reset_password_getcode"));
        mGetCodeTv.setOnClickListener(getCodeListener);
        mPhoneNumEt = view.findViewById(ResourceUtil.getId("dyb_reset_password_number"));
        mCodeEt = view.findViewById(ResourceUtil.getId("dyb_reset_password_code"));
        mPasswordEt = view.findViewById(ResourceUtil.getId("dyb_reset_password_password"));
        addView(view);
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run as code, then password, then phone, and the first failure toasts and
            // returns; an empty code with a bad phone number shows only the code prompt.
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
            if (!SdkUtil.isPhoneNumber(phone)) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            // Confirm is disabled before the request and re-enabled in both callbacks, so taps
            // while the request runs do not send a second reset.
            mConfirmTv.setClickable(false);
            DybProgressDialogUtil.showProgressDialogUtil(mContext);
            UserAction.doFindPassword("", phone, pwd, verifyCode, new UserActionListener() {

                @Override
                public void onSuccess(Object obj) {
                    LogUtil.info("reset password succeed");
                    DybProgressDialogUtil.dismissDialog();
                    SdkUtil.toast("修改成功，请使用新密码登录");
                    mConfirmTv.setClickable(true);
                    // A successful reset leaves this panel for the normal login view, where the
                    // new password is used.
                    mOperateListener.changeViewByTag(AccountOperateDialog.TAG_NORMAL_LOGIN);
                }

                @Override
                public void onFailed(Object obj) {
                    LogUtil.info("reset password failed " + obj);
                    DybProgressDialogUtil.dismissDialog();
                    mConfirmTv.setClickable(true);
                    // The failure payload is cast straight to String and shown as the toast text.
                    SdkUtil.toast((String) obj);
                }
            });
        }
    };

    /**
     * Runs 60000 ms in total and ticks every 1000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // 第一个参数表示总时间,第二个参数表示间隔时间.
        @Override
        public void onTick(long millisUntilFinished) {//表示以“秒”为单位倒计时，每个1000毫秒都会调用以下方法
            // Integer division gives whole seconds remaining; 45500 ms shows as 45.
            mGetCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {  //倒计时结束，调用此方法
            // Restores the label and makes the button usable again once the 60 seconds are up.
            mGetCodeTv.setText("获取验证码");
            if (!mGetCodeTv.isClickable()) {
                mGetCodeTv.setClickable(true);
            }
        }
    };

    View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The number is validated here, and sendVerifyCode reads and trims the field again
            // before sending.
            if (!SdkUtil.isPhoneNumber(mPhoneNumEt.getText().toString().trim())) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            sendVerifyCode();
        }
    };

    private void sendVerifyCode() {
        final String phone = mPhoneNumEt.getText().toString().trim();
        // SMS_TYPE_FIND selects the code type used by the find-password flow.
        UserAction.sendSmsVerifyCode(UserAction.SMS_TYPE_FIND, phone, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.info("reset password send sms succeed");
                // The button stays clickable while the request is pending. This check makes sure a
                // second success callback does not restart a countdown that is already running.
                if (mGetCodeTv.isClickable()) {
                    timer.start();
                    mGetCodeTv.setClickable(false);
                }
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.info("reset password send sms failed " + obj);
                // The button state is not changed on failure, so the user can request a code again
                // at once.
                SdkUtil.toast((String) obj);
            }
        });
    }

    @Override
    protected void clearInput() {
        // Empties all three inputs but leaves any running countdown and the get-code button state
        // unchanged.
        super.clearInput();
        mPasswordEt.setText("");
        mPhoneNumEt.setText("");
        mCodeEt.setText("");
    }
}
