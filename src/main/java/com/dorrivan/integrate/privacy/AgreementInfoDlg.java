/*
 * Shows the user agreement or privacy policy text in a scrolling view, or any page in a WebView,
 * chosen by the "type" argument. onCreateView reads the arguments, picks the mode and fills the
 * matching view. onStart sizes the window from the screen, and onDismiss blanks and drops the
 * WebView. While a page is showing, the back key walks the WebView's history instead of closing
 * the dialog, and the confirm button dismisses it in either mode.
 */
package com.dorrivan.integrate.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class AgreementInfoDlg extends BaseDialogFragment {

    public static final int TYPE_AGREEMENT = 1;//用户协议
    public static final int TYPE_PRIVACY = 2;//隐私政策
    public static final int TYPE_OPENURL = 3;//打开链接

    public static final String TITLE_AGREEMENT = "用 户 协 议";
    public static final String TITLE_PRIVACY = "隐 私 政 策";
    /**
     * mWebView is set only in TYPE_OPENURL mode; the key listener and onDismiss test it for null
     * to decide whether a page is showing.
     */
    private TextView mTitleTv,mConfirmTv,mContent;
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getActivity(), "dyb_rh_color_transparent"));
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back key event is consumed while a page is showing, even with no history
                // to go back to, so the dialog then closes only through the confirm button; in
                // text mode returning false leaves the key to the dialog's default handling.
                if (mWebView != null){
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        if (mWebView.canGoBack()){
                            mWebView.goBack();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_agreement_info_dlg"),
                container);
        mTitleTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_title"));
        mContent = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_content"));
        ScrollView contentScroll = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_scroll"));
        // Arguments must be set before showing, because getArguments() is dereferenced here; a
        // missing "type" reads as 0 and falls into the text branch.
        int currentType = getArguments().getInt("type");
        if (currentType == TYPE_OPENURL){
            mWebView = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_webview"));
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);//支持js
            mWebView.getSettings().setSupportZoom(true);//支持缩放
            mWebView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setWebViewClient(new WebViewClient());
            // Needs an "openUrl" string in the arguments; the plain WebViewClient set above keeps
            // followed links loading inside this WebView.
            mWebView.loadUrl(getArguments().getString("openUrl"));
        }else{
            // Any type other than TYPE_AGREEMENT, including 0, gets the privacy title and the
            // privacy content below.
            mTitleTv.setText(currentType == TYPE_AGREEMENT?TITLE_AGREEMENT:TITLE_PRIVACY);
            contentScroll.setVisibility(View.VISIBLE);
            // With no agreement config in PrivacyConfig the content view keeps the layout's own
            // text.
            if (PrivacyConfig.getInstance().getAgreementConfig() != null){
                mContent.setText(currentType == TYPE_AGREEMENT?
                        PrivacyConfig.getInstance().getAgreementConfig().agreementContent:PrivacyConfig.getInstance().getAgreementConfig().privacyContent
                );
            }
        }

        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementInfoDlg.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] point = DeviceUtil.getScreenWidthAndHeight(getActivity());
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                // Landscape takes 80% of the width and 85% of the height, portrait 85% by 60%; a
                // 1080x2340 portrait screen gives 918x1404, the casts dropping any fraction.
                dialog.getWindow().setLayout((int) (point[0] * 0.8), (int) (point[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (point[0] * 0.85), (int) (point[1] * 0.60));
            }
        }
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the soft keyboard on a touch-down anywhere on the window, then returns false
            // so the touch still reaches the views.
            InputMethodManager inputMethodManager = (InputMethodManager) AgreementInfoDlg.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive() && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mWebView != null){
            // Loading a blank page replaces what was shown, and clearing the field makes later key
            // events skip the WebView branch.
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Whatever value a caller passes, the fragment is kept non-cancelable.
        super.setCancelable(false);
    }

}
