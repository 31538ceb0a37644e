/*
 * Shows the user agreement, the privacy policy, or an arbitrary web page in a borderless dialog,
 * chosen by the int argument "type". Types other than TYPE_OPENURL show text from DybSdkConfig's
 * agreement config in a scroll view. TYPE_OPENURL loads the "openUrl" argument in a WebView and
 * routes the back key to WebView history. onStart sizes the window as a fraction of the screen,
 * and onDismiss blanks and drops the WebView.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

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

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class AgreementInfoDlg extends BaseDialogFragment {

    public static final int TYPE_AGREEMENT = 1;
    public static final int TYPE_PRIVACY = 2;
    /**
     * Only this value switches to the WebView. Any other value takes the text branch.
     */
    public static final int TYPE_OPENURL = 3;

    public static final String TITLE_AGREEMENT = "用 户 协 议";
    public static final String TITLE_PRIVACY = "隐 私 政 策";

    private TextView mContent;
    private TextView mConfirmTv;
    private TextView mTitleTv;
    private WebView mWebView;

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);// 获取输入法管理对象
            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 当按下
                if (inputMethodManager.isActive()) {// 输入法是打开的
                    if (v != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软键盘
                    }
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // mWebView stays null in the text modes and is cleared in onDismiss. Returning
                // false there leaves the back key to the default dialog handling.
                if (mWebView == null) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 拦截返回键：WebView 可后退时后退，否则不关闭弹窗
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });

        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_agreement_info_dlg"), container);

        mTitleTv = view.findViewById(ResourceUtil.getId("dyb_agreement_info_title"));
        mContent = view.findViewById(ResourceUtil.getId("dyb_agreement_info_content"));
        ScrollView contentScroll = view.findViewById(ResourceUtil.getId("dyb_agreement_info_scroll"));

        // Bundle.getInt returns 0 when "type" is absent.
        int currentType = getArguments().getInt("type");
        // In this branch the title view is not set, so it shows whatever text the layout gives it.
        if (currentType == TYPE_OPENURL) {// 自定义链接内容
            mWebView = view.findViewById(ResourceUtil.getId("dyb_agreement_info_webview"));
            mWebView.setVisibility(View.VISIBLE);

            mWebView.getSettings().setJavaScriptEnabled(true);// 启用 JavaScript
            //设置支持缩放
            mWebView.getSettings().setSupportZoom(true);
            //设置是否出现缩放工具
            mWebView.getSettings().setBuiltInZoomControls(true);
            // LOAD_NO_CACHE makes every load fetch the page from the network instead of a stored
            // copy.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Installing a plain WebViewClient keeps link clicks inside this WebView instead of
            // handing them to an outside browser.
            mWebView.setWebViewClient(new WebViewClient());
            //加载需要显示的网页
            mWebView.loadUrl(getArguments().getString("openUrl"));

        } else {// 默认枚举
            // Only TYPE_AGREEMENT selects the agreement. Every other value, including 0 from a
            // missing "type", shows the privacy title and text.
            mTitleTv.setText(currentType == TYPE_AGREEMENT ? TITLE_AGREEMENT : TITLE_PRIVACY);
            contentScroll.setVisibility(View.VISIBLE);
            // The same type test picks the body text as picks the title above, so the title and
            // content always match.
            mContent.setText(currentType == TYPE_AGREEMENT ? DybSdkConfig.getInstance().getAgreementConfig().agreementContent : DybSdkConfig.getInstance().getAgreementConfig().privacyContent);
        }

        // The confirm button closes the dialog in both modes and is the only close action set up
        // here.
        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_agreement_info_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // If the screen is landscape, the window takes 80% and 85% of the two returned screen
            // dimensions, otherwise 85% and 60%. For wh = {2000, 1000}, landscape gives 1600 by
            // 850, and the casts drop any fraction.
            int[] wh = SdkUtil.getScreenWidthAndHeight(getActivity());
            if (SdkUtil.isScreenLandscape(getActivity()))
                dialog.getWindow().setLayout((int) (wh[0] * 0.8), (int) (wh[1] * 0.85));
            else
                dialog.getWindow().setLayout((int) (wh[0] * 0.85), (int) (wh[1] * 0.6));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (mWebView != null) {
            // Loading about:blank replaces the current page before the reference is dropped.
            // Setting the field to null makes the back-key listener fall into its return-false
            // branch afterwards.
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored and false is always passed on, so callers cannot make this
        // dialog cancelable through this method.
        super.setCancelable(false);
    }

}
