/*
 * Shows a privacy prompt that cannot be cancelled. Its text contains two tappable spans, and each
 * opens an AgreementInfoDlg of the agreement type or the privacy type. Refuse ends the process.
 * Confirm either opens PermissionsInfoDlg with the same listener, when the config asks for
 * permissions, or saves the agreement and calls the listener directly, and then closes this
 * dialog. When the config has no agreement, onStart confirms at once, so the prompt closes as soon
 * as it starts.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybPrivacyConfirmListener;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * for : 隐私协议提示对话框
 */

public class PrivacyAgreementPromptDlg extends BaseDialogFragment {

    private TextView mConfirmTv, mRefuseTv, mInfoTv;

    /**
     * Passed on to PermissionsInfoDlg when that dialog is shown, so only one of the two dialogs
     * calls it.
     */
    private DybPrivacyConfirmListener confirmListener;

    private String mAgreementUrl, mPrivacyUrl;

    public void setConfirmListener(DybPrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Consumes back for both key-down and key-up. The user can only leave through refuse or
        // confirm.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置键盘事件
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);

        if (ResourceUtil.getContext() == null)
            ResourceUtil.init(getActivity());
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_privacy_agreement_dlg"), container);

        mRefuseTv = view.findViewById(ResourceUtil.getId("dyb_privacy_refuse"));
        mRefuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuse();
            }
        });

        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_privacy_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        mInfoTv = view.findViewById(ResourceUtil.getId("dyb_privacy_info"));
        mInfoTv.setText(initContent());
        // 点击时高亮透明
        mInfoTv.setHighlightColor(Color.TRANSPARENT);
        mInfoTv.setMovementMethod(LinkMovementMethod.getInstance()); // 使用超链接跳转，必须有

        return view;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Always forces false, whatever the caller passes.
        super.setCancelable(false);
    }

    /**
     * Stays true until PrivacyStateUtil has recorded an agreement. That record is written either
     * by this dialog's non-permission branch or by the confirm path of PermissionsInfoDlg.
     */
    public static boolean canShow(Context context) {
        return !PrivacyStateUtil.isAgreePrivacy(context);
    }

    private void onConfirm() {
        // In this branch nothing is saved here. PermissionsInfoDlg saves the agreement and calls
        // the listener once its own confirm runs.
        if (DybSdkConfig.getInstance().isPower()) { // 显示权限提示
            PermissionsInfoDlg dlg = new PermissionsInfoDlg(); // 权限提示
            dlg.setConfirmListener(confirmListener);
            FragmentManagerDlgUtils.showDialog(getFragmentManager(), dlg, "PermissionsInfoDlg");
        } else {
            // 保存到本地
            PrivacyStateUtil.setAgreePrivacy(getActivity());
            // confirmListener must already be set before this branch runs, because it is called
            // without a null check.
            confirmListener.onConfirm();
        }

        // dismissAllowingStateLoss is used because this also runs from onStart, and it closes the
        // dialog whichever branch was taken.
        dismissAllowingStateLoss();
    }

    private void onRefuse() {
        // Ends the whole process with status 0, not just this dialog.
        System.exit(0);
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // getActivity() must be non-null when a touch arrives. Returning false keeps the
            // touch's normal dispatch.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN && manager.isActive()) {
                if (v != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] wh = SdkUtil.getScreenWidthAndHeight(getActivity());
            if (SdkUtil.isScreenLandscape(getActivity())) { // 横屏
                // For example, a 2400x1080 landscape screen gives a 1920x918 window.
                dialog.getWindow().setLayout((int) (wh[0] * 0.8), (int) (wh[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (wh[0] * 0.85), (int) (wh[1] * 0.6));
            }
        }

        /**
         * 没有用户协议时，默认直接为已经同意
         */
        if (!DybSdkConfig.getInstance().isAgreement()) {
            // When the config has no agreement and does ask for permissions, the user goes
            // straight to PermissionsInfoDlg. Otherwise the agreement is saved and the listener is
            // called right away.
            onConfirm();
        }
    }

    /**
     * 用户协议和隐私协议字体颜色
     */
    private SpannableString initContent() {
        // The span offsets below are hard-coded to this 13-character text. Characters 4 to 8 hold
        // "用户协议" and characters 9 to 13 hold "隐私政策", with "和" at index 8 between them. Changing
        // the text means changing these offsets too.
        final String content = "点击查看用户协议和隐私政策";
        SpannableString spannableString = new SpannableString(content);
        // 添加下划线
        spannableString.setSpan(new UnderlineSpan(), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_AGREEMENT);
            }

            // 设置点击下划线+颜色
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same range also gets a fixed foreground color, on top of the link color set by
        // updateDrawState.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_PRIVACY);
            }

            // 设置点击下划线+颜色
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
            }
        }, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The type goes into the arguments under "type". The new dialog opens on top of this one,
     * which stays open under the tag "AgreementInfoDlg".
     */
    private void showAgreementInfo(int type) {
        AgreementInfoDlg agreementInfoDlg = new AgreementInfoDlg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        agreementInfoDlg.setArguments(bundle);
        FragmentManagerDlgUtils.showDialog(getFragmentManager(), agreementInfoDlg, "AgreementInfoDlg");
    }

}
