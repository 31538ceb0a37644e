/*
 * First consent dialog: it shows a line with tappable links to the user agreement and the privacy
 * policy, plus two buttons. Refusing ends the process. Confirming either hands over to
 * PermissionsInfoDlg when PrivacyConfig asks for a permission list, or records agreement and calls
 * the listener at once, and then dismisses this dialog. canShow keeps it away once agreement is
 * stored, and onStart confirms by itself when PrivacyConfig has the agreement step turned off.
 */
package com.dorrivan.integrate.privacy;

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

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class PrivacyAgreementPromptDlg extends BaseDialogFragment {

    private TextView mRefuseTv,mConfirmTv,mInfoTv;
    private PrivacyConfirmListener confirmListener;
    private String mAgreementUrl,mPrivacyUrl;

    public void setConfirmListener(PrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The back key and outside touches are blocked so that a choice has to be made with the
        // buttons.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getActivity(), "dyb_rh_color_transparent"));
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_privacy_agreement_dlg"),
                container);
        mRefuseTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_refuse"));
        mRefuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuse();
            }
        });
        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mInfoTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_info"));
        mInfoTv.setText(initContent());
        // A transparent highlight hides the tap flash on the links, and LinkMovementMethod is what
        // lets the ClickableSpans receive taps.
        mInfoTv.setHighlightColor(Color.TRANSPARENT);
        mInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    private void onConfirm(){
        // In this branch agreement is recorded later, by PermissionsInfoDlg's confirm button,
        // which also receives this listener; in the other branch agreement is stored before the
        // listener runs.
        if (PrivacyConfig.getInstance().isPower()){
            PermissionsInfoDlg permissionsInfoDlg = new PermissionsInfoDlg();
            permissionsInfoDlg.setConfirmListener(confirmListener);
            FragmentManagerDlgUtils.showDialog(getFragmentManager(), permissionsInfoDlg, "PermissionsInfoDlg");
        }else{
            PrivacyStateUtil.setAgreePrivacy(getActivity());
            if (confirmListener != null){
                confirmListener.onConfirm();
            }
        }
        // Dismissed in both branches; in the first, the permission dialog has already been shown
        // through the same fragment manager.
        dismissAllowingStateLoss();
    }

    private void onRefuse(){
        // System.exit(0) ends the whole process, so nothing in the app runs after a refusal.
        System.exit(0);
    }

    private SpannableString initContent(){
        // The offsets below mark characters 4 to 7, 用户协议, and 9 to 12, 隐私政策, with each end index
        // exclusive; changing this text means recomputing them.
        String agreement = "点击查看用户协议和隐私政策";
        SpannableString spanAgreement = new SpannableString(agreement);
        //设置下划线文字
        spanAgreement.setSpan(new UnderlineSpan(), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字点击事件
        spanAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_AGREEMENT);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //使用链接颜色
                ds.setColor(ds.linkColor);
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文内容字颜色
        spanAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#56649d")), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置下划线文字
        spanAgreement.setSpan(new UnderlineSpan(), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字点击事件
        spanAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_PRIVACY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //使用链接颜色
                ds.setColor(ds.linkColor);
            }
        }, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文内容字颜色
        spanAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#56649d")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanAgreement;
    }

    private void showAgreementInfo(int type){
        AgreementInfoDlg agreementInfoDlg = new AgreementInfoDlg();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        agreementInfoDlg.setArguments(bundle);
        // With one fixed tag, a second tap while an agreement dialog is still attached shows
        // nothing new.
        FragmentManagerDlgUtils.showDialog(getFragmentManager(),agreementInfoDlg,"AgreementInfoDlg");
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the soft keyboard on a touch-down and lets the touch pass on by returning
            // false.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive() && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    @Override
    public void setCancelable(boolean cancelable) {
        // Any argument is replaced by false.
        super.setCancelable(false);
    }

    public static boolean canShow(Context context){
        // True until agreement is stored through PrivacyStateUtil, so it turns false once either
        // confirm path completes.
        return !PrivacyStateUtil.isAgreePrivacy(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] point = DeviceUtil.getScreenWidthAndHeight(getActivity());
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (point[0] * 0.8), (int) (point[1] * 0.85));
            } else {
                // Landscape takes 80% by 85% of the screen, portrait 85% by 60%, the same sizing
                // as the other dialogs.
                dialog.getWindow().setLayout((int) (point[0] * 0.85), (int) (point[1] * 0.60));
            }
        }
        // When PrivacyConfig turns the agreement step off, each start confirms at once, so the
        // flow goes straight to the permission list or to recording agreement without waiting for
        // a tap.
        if (!PrivacyConfig.getInstance().isAgreement()){
            onConfirm();
        }
    }
}
