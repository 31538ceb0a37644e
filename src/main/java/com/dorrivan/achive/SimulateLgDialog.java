/*
 * Login dialog that stands in for a channel login. It prefills a test account, and on confirm it
 * builds a LoginResult from that account and a fresh token, attaches the float view and reports
 * success with the stored real-name type. Cancel reports loginCancel, and an empty account only
 * shows a toast. Because back and outside taps cannot dismiss it, every close goes through
 * loginSuccess, loginFail or loginCancel.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 未打渠道包时模拟渠道登录：以输入的测试账号登录成功，并显示模拟渠道悬浮窗
 */
public class SimulateLgDialog extends Dialog {

    private Activity mContext;
    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;
    private EditText mAccountEt;

    /**
     * @param type 0 登录（切换账号同样为登录）
     */
    public SimulateLgDialog(@NonNull Activity context, int type, String title, String positiveText,
                            String negativeText) {
        super(context);
        mContext = context;
        mTitle = title;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        initView();
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_simulate_lg_dlg"), null);
        view.setLayoutParams(optionViewParams);

        TextView titleTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_lg_dlg_title"));
        titleTv.setText(mTitle);
        mAccountEt = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_lg_dlg_account"));
        // 默认测试账号取自设备号，修改后可模拟切换到另一个账号
        mAccountEt.setText("test_" + DeviceUtil.getDeviceId(mContext).substring(0, 8));

        TextView positiveTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_lg_dlg_positive"));
        positiveTv.setText(mPositiveText);
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        TextView negativeTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_lg_dlg_negative"));
        negativeTv.setText(mNegativeText);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SDKHelper.loginCancel();
            }
        });

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    private void onLogin() {
        // The account is trimmed, so spaces alone count as empty.
        String userId = mAccountEt.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(mContext, "请输入测试账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Closed before the result is built, so a failed build reports loginFail with the dialog
        // already gone.
        dismiss();
        LoginResult result;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            // The token is the MD5 of the account plus the millisecond clock, so each login gets a
            // new token even for the same account.
            json.put("token", CryptogramUtil.md5(userId + System.currentTimeMillis()));
            // advChannel未配置或非数字时无法生成登录结果
            result = new LoginResult(json);
        } catch (Exception e) {
            Toast.makeText(mContext, "登录失败：" + e, Toast.LENGTH_SHORT).show();
            SDKHelper.loginFail();
            return;
        }
        UserManager.getInstance().setRegister(false);
        // The float view is attached before loginSuccess is raised.
        showFloatView();
        // The real-name type is read per account, so switching to another test account reports
        // that account's stored type.
        int realNameType = UserManager.getInstance().getRealNameType(mContext, userId);
        SDKHelper.loginSuccess(result, String.valueOf(realNameType));
    }

    /**
     * 模拟渠道悬浮窗，点击后可模拟渠道内切换账号
     */
    private void showFloatView() {
        // getInstance returns one shared view. The parent check stops a second addContentView,
        // which Android rejects for a view that already has a parent.
        FloatView floatView = FloatView.getInstance(mContext);
        if (floatView.getParent() == null) {
            mContext.addContentView(floatView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
