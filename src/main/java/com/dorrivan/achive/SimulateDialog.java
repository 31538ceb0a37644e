/*
 * Message dialog that stands in for a channel SDK prompt. It shows a title, a message and up to
 * two buttons, and on a press it dismisses itself and raises the SDKHelper callback chosen by the
 * type passed in. The positive button maps each type to one callback. The negative button reports
 * a failed exit for type 8 and otherwise just closes. For type 14 the log upload starts as soon as
 * the dialog is built, and confirming also saves the log locally.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LocalLogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 未打渠道包时模拟渠道SDK的提示框，按type在确定时回调对应结果：
 * 1/2/4/-1 提交数据，8 退出游戏，11 悬浮窗切换账号，12 退出账号，13 社区，14 运行日志
 */
public class SimulateDialog extends Dialog {

    private Activity mContext;
    private int mType;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;

    public SimulateDialog(@NonNull Activity context, int type, String title, String message,
                          String positiveText, String negativeText) {
        super(context);
        mContext = context;
        mType = type;
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        initView();
        // 查看运行日志时先尝试上传，失败时可保存本地
        if (mType == 14) {
            LocalLogUtil.getInstance().upload2Server();
        }
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_simulate_dlg"), null);
        view.setLayoutParams(optionViewParams);

        TextView titleTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_dlg_title"));
        TextView contentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_dlg_content"));
        TextView positiveTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_dlg_positive"));
        TextView negativeTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_simulate_dlg_negative"));

        // 文字为空时隐藏对应控件
        setTextOrHide(titleTv, mTitle);
        // The message is always set, even when empty, so the content view is never hidden.
        contentTv.setText(mMessage);
        setTextOrHide(positiveTv, mPositiveText);
        setTextOrHide(negativeTv, mNegativeText);

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onPositive();
            }
        });
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onNegative();
            }
        });

        // With cancel disabled, the buttons are the only way out. A type 8 dialog therefore
        // answers with exitSuccess or exitFail, provided its buttons are shown.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    /**
     * Empty or null text sets the view to GONE, which also removes its space from the layout. A
     * hidden button cannot be pressed, so its callback is never raised.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Types 1, 2, 4 and -1 all report a data submission success with no payload. Type 13 and any
     * unlisted type do nothing beyond closing.
     */
    private void onPositive() {
        switch (mType) {
            case 1:
            case 2:
            case 4:
            case -1:
                SDKHelper.setDataSuccess(null);
                break;
            case 8:
                SDKHelper.exitSuccess();
                break;
            case 11:
                SDKHelper.doSwitch();
                break;
            case 12:
                SDKHelper.onLogout();
                break;
            // The log upload already ran from the constructor; confirming here writes a local copy
            // as well.
            case 14:
                LocalLogUtil.getInstance().save2Local();
                break;
            default:
                break;
        }
    }

    /**
     * Only the exit prompt has a negative result. Cancelling any other type is silent.
     */
    private void onNegative() {
        if (mType == 8) {
            SDKHelper.exitFail();
        }
    }
}
