/*
 * Shows an agreement checkbox next to a line of text whose two phrases open the user agreement and
 * privacy policy dialogs, and copies the checkbox state into the stored dialog privacy flag. init
 * inflates the layout, connects the checkbox listener to PrivacyStateUtil.setDialogPrivacyState
 * and fills the text from initContent. Other code reads that stored flag instead of asking this
 * view. resetState and setChecked drive the box from outside, and changeContent swaps the text,
 * with null restoring the default. showConfirmTips is a static helper that shows a reminder toast
 * on the SDK activity.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.AgreementInfoDlg;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 隐私协议组件
 * 通过xml方式引用
 * 内部使用的资源文件均以dyb_开头
 */
public class PrivacyConfirmView extends LinearLayout {

    private TextView mPrivacyTv;
    private CheckBox mPrivacyCb;
    private Context mContext;
    private String mPrivacyUrl, mAgreementUrl;

    public PrivacyConfirmView(Context context) {
        super(context);
        init(context);
    }

    public PrivacyConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrivacyConfirmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The two URL parameters are read here before the layout is
     * inflated.
     */
    private void init(Context context) {
        mContext = context;
        mPrivacyUrl = SdkUtil.getRhParam(context, "channel_privacy_url");
        mAgreementUrl = SdkUtil.getRhParam(context, "channel_agreement_url");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_privacy_confirm", context), null);

        // In the layout editor the inflated layout is only added, with no lookups or listeners.
        // mPrivacyTv and mPrivacyCb therefore stay null, and setChecked and resetState do nothing.
        if (isInEditMode()) {
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(view);
        } else {
            mPrivacyTv = view.findViewById(ResourceUtil.getId("dyb_privacy_text"));

            mPrivacyCb = view.findViewById(ResourceUtil.getId("dyb_privacy_cb"));
            // CompoundButton calls this only when the checked state actually changes, including
            // changes made through setChecked. Each change therefore keeps the stored dialog
            // privacy flag in step with the box.
            mPrivacyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrivacyStateUtil.setDialogPrivacyState(mContext, isChecked);
                }
            });

            mPrivacyTv.setText(initContent());
            // A transparent highlight means no coloured background flashes behind a phrase when it
            // is tapped.
            mPrivacyTv.setHighlightColor(Color.TRANSPARENT);
            // Without LinkMovementMethod the TextView never passes taps to the ClickableSpans, so
            // neither phrase would open its dialog.
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());

            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(view);
        }
    }

    /**
     * The default message is 16 characters long. Offsets 7 to 11 cover characters 7 to 10, the
     * user agreement phrase. Character 11 is the connective and gets no spans. Offsets 12 to 16
     * cover the privacy policy phrase. Each range gets an underline span, a clickable span and a
     * fixed foreground colour span.
     */
    private SpannableString initContent() {

        String message = "我已阅读并同意用户协议与隐私政策";

        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new UnderlineSpan(), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_AGREEMENT);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The clickable span takes the paint's link colour and turns off its own
                // underline. The other spans set on the same range also affect how it is drawn.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 12, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_PRIVACY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 12, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), 12, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Returns quietly when the SDK has no activity. The toast is posted with runOnUiThread, so
     * callers on any thread can use this. Any exception is swallowed.
     */
    public static void showConfirmTips() {
        try {
            if (null == DybSdkMatrix.getActivity()) {
                return;
            }
            DybSdkMatrix.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DybSdkMatrix.getActivity(), "请先阅读并同意用户协议与隐私政策！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Because the checkbox listener fires on a real change, this also updates the stored privacy
     * flag.
     */
    public void setChecked(boolean checked) {
        if (mPrivacyCb != null) {
            mPrivacyCb.setChecked(checked);
        }
    }

    /**
     * The stored flag is set to false before unchecking. If the box is already unchecked,
     * setChecked(false) fires no listener, and a stale stored true would otherwise remain.
     */
    public void resetState() {
        if (mPrivacyCb != null) {
            PrivacyStateUtil.setDialogPrivacyState(mContext, false);
            mPrivacyCb.setChecked(false);
        }
    }

    /**
     * A new dialog is created on each tap, with the agreement type passed under the "type"
     * argument. It is shown through the SDK activity's fragment manager under the tag
     * "AgreementInfoDlg", not through this view's context.
     */
    private void showAgreementInfo(int type) {
        AgreementInfoDlg agreementInfoDlg = new AgreementInfoDlg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        agreementInfoDlg.setArguments(bundle);
        FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), agreementInfoDlg, "AgreementInfoDlg");
    }

    /**
     * 隐私 checkbox 是否选中
     */
    public boolean isChecked() {
        // Reads the checkbox itself, whereas BaseOperateView.isPrivacyConfirmed reads the stored
        // flag.
        return mPrivacyCb.isChecked();
    }

    /**
     * Null rebuilds the default text with new spans through initContent.
     */
    public void changeContent(SpannableString spannableString) {
        if (spannableString != null) {
            mPrivacyTv.setText(spannableString);
        } else {
            mPrivacyTv.setText(initContent());
        }
    }
}
