/*
 * Shows a non-cancellable privacy prompt whose text links two bracketed titles to URLs read from
 * the SDK config, and gates it on a stored flag plus a config switch. Callers can check canShow
 * first. The constructor reads both URLs and then builds the view, and initContent attaches the
 * link spans. Confirming clears the stored flag so canShow returns false from then on, dismisses
 * this dialog and opens PermissionPromptDialog with the same listener, which is where the listener
 * gets its callback. Refusing closes every activity and ends the process.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.PrivacyAgreementListener;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class AgreementPromptDialog extends Dialog {

    private TextView mContentTv;
    private TextView mConfirmTv;
    private TextView mDenialTv;
    private Activity mContext;
    private PrivacyAgreementListener agreementListener;

    /**
     * Read once in the constructor; the link handlers read these fields at tap time and pass them
     * to openDialog.
     */
    private String mPrivacyUrl;
    private String mAgreementUrl;

    public AgreementPromptDialog(@NonNull Activity context, PrivacyAgreementListener listener) {
        super(context);

        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(context);
        mPrivacyUrl = sdkConfigData.getValue("channel_privacy_url");
        mAgreementUrl = sdkConfigData.getValue("channel_agreement_url");
        System.out.println("channel_privacy_url: " + mPrivacyUrl);
        System.out.println("channel_agreement_url: " + mAgreementUrl);
        agreementListener = listener;
        mContext = context;
        initView();
    }

    /**
     * True only when the "TAN" preference flag has not been cleared by addRecord (it defaults to
     * true) and the config value parses as true; Boolean.parseBoolean gives false for null or for
     * any text other than "true" in any letter case, so a missing config entry hides the prompt.
     */
    public static boolean canShow(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        boolean isCanShow = preferences.getBoolean("showPermissionPrompt", true);

        String configValue = ComponentFactory.getInstance().getSDKConfigData(context).getValue("showPermissionPrompt");

        return isCanShow && Boolean.parseBoolean(configValue);
    }

    /**
     * The span offsets are character indexes into the literal below, end exclusive: 25 to 31
     * covers the privacy-policy title with its brackets and 32 to 38 covers the user-agreement
     * title, so editing the text means recounting both ranges.
     */
    private SpannableString initContent() {
        String content = "为了保护您的隐私和使用安全，请您务必仔细阅读我们的《隐私政策》和《用户协议》。在确认充分理解并同意后再开始使用此应用，感谢您的配合！";
        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(new UnderlineSpan(), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping opens the privacy URL; the override keeps the link color but drops the span's
        // own underline, leaving underlining to the separate UnderlineSpan on the same range.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDialog(mPrivacyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4759C1")), 25, 31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same setup as the first link, for the agreement URL.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDialog(mAgreementUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4759C1")), 32, 38,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView() {
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_agreement_prompt_dlg"), null);
        view.setLayoutParams(optionViewParams);
        mContentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_content"));
        mContentTv.setText(initContent());
        // A transparent highlight hides the background flash when a link is tapped.
        mContentTv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());

        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AgreementPromptDialog.this.onConfirm();
            }
        });
        mDenialTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_denial"));
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementPromptDialog.this.onDenial();
            }
        });
        // Back key and outside taps cannot dismiss the dialog, so the two buttons are the only
        // exits.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    private void onConfirm() {
        // The record is written before moving on, so a relaunch skips this prompt even if the
        // permission dialog is never confirmed.
        addRecord();
        dismiss();
        new PermissionPromptDialog(mContext, agreementListener).show();
    }

    private void onDenial() {
        // Activities are closed before System.exit(0) terminates the process.
        LifecycleCallbacks.getInstance().closeAllActivity();
        System.exit(0);
    }

    private void addRecord() {
        SharedPreferences preferences = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showPermissionPrompt", false);
        // apply writes to disk asynchronously but updates the in-memory value at once, so canShow
        // sees false in this process immediately.
        editor.apply();
    }

    private void openDialog(String url) {
        // Builds a fresh CsVipDialog for each tap, passing the URL of the tapped link.
        new CsVipDialog(mContext, url).show();
    }

    @Override
    public void show() {

        super.show();
    }
}
