/*
 * Shows the user-centre web page in a dialog fragment. onCreateView wires the close button, the
 * customer-service button and the WebView, and loads the page. It requests the float window config
 * first when that config is missing, and loads after the callback. mWebView doubles as the
 * open/closed marker: onDismiss clears it, and loadUserCenter and the back-key handler check it
 * before use.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybFloatViewConfig;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 个人中心
 * <p>
 * Opened from the float window (no arguments) and from the activity guide ("redirectType" = the
 * activity's ctype). Shows the user-centre page of the float window config in a WebView; the
 * ctype is passed to the page as the query parameter redirectType. When the config has not been
 * fetched yet (float window off), it is requested first.
 */
public class DybUserCenterDlg extends BaseDialogFragment {

    /**
     * Set in onCreateView and set to null in onDismiss. A null value means the dialog has closed.
     */
    private WebView mWebView;
    /**
     * Null when the dialog was opened without arguments, in which case the page URL is loaded
     * unchanged.
     */
    private String mRedirectType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the dialog gets its content, which is why it runs at the top of
        // onCreateView. The transparent background lets the layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The decor-view touch listener hides the soft keyboard on each touch-down.
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);

        // Back goes back in the page history first, then closes the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the up event is consumed, which is when the dialog would otherwise cancel.
                // With no page history, false lets the dialog close as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });

        // Layouts and ids are looked up by name through ResourceUtil, so it needs a context before
        // the first lookup.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_user_center_dlg"), container);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mRedirectType = bundle.getString("redirectType");
        }

        ImageView closeIv = view.findViewById(ResourceUtil.getId("dyb_user_center_close"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // 联系客服：游戏设置了客服监听时交给游戏处理，否则打开SDK客服
        TextView serviceTv = view.findViewById(ResourceUtil.getId("dyb_user_center_service"));
        serviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DybSdkCustomerServiceListener customerServiceListener = DybSdkMatrix.getCustomerServiceListener();
                if (customerServiceListener != null) {
                    customerServiceListener.onCall();
                } else {
                    SdkUtil.callService();
                }
            }
        });

        mWebView = view.findViewById(ResourceUtil.getId("dyb_user_center_webview"));
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the page. With no cache, each opening fetches a
        // fresh page, and a plain WebViewClient keeps link navigation inside this WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient());

        // 打开个人中心即视为已读
        FloatWindowManager.removeRedPoint();

        // An empty config URL is read as "config not fetched yet".
        if (!TextUtils.isEmpty(DybFloatViewConfig.getInstance().getUrl())) {
            loadUserCenter();
        } else {
            // The callback can arrive after the user closed the dialog, and loadUserCenter guards
            // against that through mWebView.
            UserAction.showFloatUserCenter(new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    loadUserCenter();
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("user center config failed " + data);
                    SdkUtil.toast(DybSdkMatrix.getActivity(), "个人中心加载失败，请稍后重试");
                    // On failure the user sees a toast and the dialog closes, since there is no
                    // page to show.
                    dismissAllowingStateLoss();
                }
            });
        }
        return view;
    }

    private void loadUserCenter() {
        // The dialog may have been closed while the config was requested.
        if (mWebView == null) {
            return;
        }
        String url = DybFloatViewConfig.getInstance().getUrl();
        // Even after a successful fetch the URL can be empty, because the parser stores "" for a
        // missing url. That case fails the same way.
        if (TextUtils.isEmpty(url)) {
            SdkUtil.toast(DybSdkMatrix.getActivity(), "个人中心加载失败，请稍后重试");
            dismissAllowingStateLoss();
            return;
        }
        if (!TextUtils.isEmpty(mRedirectType)) {
            // The value is percent-encoded by Uri. A URL ending in ?x=1 with ctype 7 becomes
            // ...?x=1&redirectType=7.
            url = Uri.parse(url).buildUpon().appendQueryParameter("redirectType", mRedirectType).build().toString();
        }
        LogUtil.info("open user center");
        mWebView.loadUrl(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized in onStart, when the dialog window exists. On a 2400x1080 landscape screen the
            // dialog is 1440x972, and on a 1080x2400 portrait screen it is 1026x1680.
            int[] wh = SdkUtil.getScreenWidthAndHeight(getActivity());
            if (SdkUtil.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (wh[0] * 0.6), (int) (wh[1] * 0.9));
            } else {
                dialog.getWindow().setLayout((int) (wh[0] * 0.95), (int) (wh[1] * 0.7));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mWebView != null) {
            // Loading a blank page stops the current page. Clearing the field tells a late config
            // callback not to load.
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (imm.isActive() && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Returns false so the touch still reaches the views below.
            return false;
        }
    };
}
