/*
 * A dialog that cannot be cancelled and asks the signed-in user to bind a phone number with an SMS
 * code. onCreate reads the user from the arguments, and onCreateView inflates the layout and wires
 * three click listeners. Getting a code checks the number, requests a bind-type SMS and, on
 * success, locks the button behind a 60-second countdown. Confirming sends the user id, token,
 * phone and code, then reports the result and, on success, finishes login and closes every dialog.
 * Skipping is offered only when the bind config is 2, and it finishes login without binding.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 描述: 绑定手机号弹窗
 */
public class BindPhoneDlg extends BaseDialogFragment {

    private TextView mConfirmTv;
    private TextView mSkipTv;
    private TextView mGetCodeTv;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    /**
     * Supplies the user id and token for the bind request and the user passed to the login-success
     * notification; set only from the arguments.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userInfo stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (UserInfo) arguments.getSerializable("userInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before inflating, since window features must be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        // ResourceUtil resolves layout and id names through a context, so it is initialised with
        // the activity on first use.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(
                ResourceUtil.getLayout("dyb_bind_phone_dlg"),
                container);
        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_bind_phone_confirm"));
        // 配置为2时允许跳过绑定
        if (DybSdkConfig.getInstance().getBindConfig() == 2) {
            // The skip view is looked up only in this branch, so mSkipTv stays null for any other
            // config value.
            mSkipTv = view.findViewById(ResourceUtil.getId("dyb_bind_phone_skip"));
            mSkipTv.setVisibility(View.VISIBLE);
            mSkipTv.setOnClickListener(skipListener);
        }
        mGetCodeTv = view.findViewById(ResourceUtil.getId("dyb_bind_phone_number_getcode"));
        mPhoneEt = view.findViewById(ResourceUtil.getId("dyb_bind_phone_number"));
        mCodeEt = view.findViewById(ResourceUtil.getId("dyb_bind_phone_number_code"));
        mGetCodeTv.setOnClickListener(getCodeListener);
        mConfirmTv.setOnClickListener(bindListener);

        return view;
    }

    /**
     * Whatever argument is passed, the dialog is made non-cancelable, so back presses and outside
     * touches do not close it.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    /**
     * Installed on the decor view, so a press anywhere in the dialog window hides the soft
     * keyboard.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN ){//点击事件
                if(imm.isActive() && v != null){//v可能为null
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
            }
            return false;//不消费事件
        }
    };

    /**
     * Runs for 60,000 ms and ticks about every 1,000 ms; integer division truncates, so 59,400 ms
     * left shows "剩余59秒". When it ends, it restores the button's label and clickability.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            mGetCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
        public void onFinish() {
            mGetCodeTv.setClickable(true);
            mGetCodeTv.setText("获取验证码");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown once the view is gone, so its callbacks no longer update mGetCodeTv.
        timer.cancel();
    }

    View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trimmed number must pass SdkUtil.isPhoneNumber, or a format error is shown and
            // no SMS is requested.
            String mobile = mPhoneEt.getText().toString().trim();
            if (!SdkUtil.isPhoneNumber(mobile)){
                SdkUtil.toast(getActivity(), getActivity().getString(ResourceUtil.getString("dyb_web_mobleformat_error")));
                return;
            }
            UserAction.sendSmsVerifyCode(
                    UserAction.SMS_TYPE_BIND,
                    mobile,
                    new UserActionListener() {
                        @Override
                        public void onSuccess(Object data) {
                            // The button is disabled only after the server accepts the request;
                            // the timer's onFinish re-enables it.
                            mGetCodeTv.setClickable(false);
                            timer.start();
                            LogUtil.info("binding phone send sms code succeed");
                        }

                        @Override
                        public void onFailed(Object error) {
                            LogUtil.info("binding phone send sms code failed " + error);
                            // The failure payload is treated as a displayable message string.
                            SdkUtil.toast(getActivity(), (String) error);
                        }
                    }
            );
        }
    };

    View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the code is checked for emptiness here; the phone is sent as typed after
            // trimming.
            String code = mCodeEt.getText().toString().trim();
            String phone = mPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                SdkUtil.toast(getActivity(), "请输入验证码");
                return;
            }
            // The progress dialog is dismissed in both callbacks below.
            DybProgressDialogUtil.showProgressDialogUtil(getActivity());
            UserAction.doBindPhone(userInfo.getUserId(), userInfo.getAccountToken(), phone, code, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.info("binding phone succeed");
                    // Success is reported as event 47; failure is reported as event 48 with the
                    // error text.
                    SdkDottingTool.getInstance().report(47);
                    DybProgressDialogUtil.dismissDialog();
                    SdkManager.notifyLoginSuccess(getActivity(), userInfo);
                    // After the login notification, every dialog held by this fragment manager is
                    // dismissed, not just this one.
                    FragmentManagerDlgUtils.dismissAll(getFragmentManager());
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("binding phone failed " + data);
                    SdkDottingTool.getInstance().report(48, (String) data);
                    DybProgressDialogUtil.dismissDialog();
                    SdkUtil.toast(getActivity(), (String) data);
                }
            });
        }
    };

    View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.info("binding phone skipped");
            // Skipping reports event 46 and still completes login with the unbound user.
            SdkDottingTool.getInstance().report(46);
            SdkManager.notifyLoginSuccess(getActivity(), userInfo);
            // dismissAllowingStateLoss lets the dialog close even if the activity has already
            // saved its state.
            dismissAllowingStateLoss();
        }
    };

}
