/*
 * Hosts a web payment page in a WebView and turns its outcome into a callback to the game.
 * onCreate reads the pay URL, order id and pay info from the starting intent, and loads the page
 * only when it is http or https. Wallet deep links the page opens are sent to WeChat or Alipay
 * through the system, and any other non-web scheme is likewise handed off. The back key, the back
 * view handler and the page's JavaScript backToGame call all lead to one payment query, guarded so
 * it runs once. Success notifies trackers and the pay listener, failure starts a follow-up
 * inquiry, and both close the activity.
 */
package com.dorrivan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybPayInstance;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.GravityEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.OceanEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.PaymentInquiryTool;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * H5支付
 */
public class H5WebActivity extends Activity {

    private String payUrl;
    /**
     * Set only when the page was not opened from a red packet; null otherwise.
     */
    private String sdkOrderId;

    /**
     * True for red packet pages, which close without querying any order.
     */
    private boolean fromRedPacket;

    private DybPayInfo payInfo;

    /**
     * Set on the first query and never cleared, since every query result finishes the activity.
     */
    private boolean querying;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource lookups below need ResourceUtil to hold a context, so it is initialised with
        // this activity when it has none.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(this);
        }

        setContentView(ResourceUtil.getLayout("dyb_activity_h5_web"));
        WebView webView = findViewById(ResourceUtil.getId("web_view"));
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        // 把html中的内容放大webview等宽的一列中
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置webview推荐使用的窗口。使用html的setViewportapi可任意比例缩放。
        settings.setUseWideViewPort(true);
        // 设置webview加载的页面的模式。
        settings.setLoadWithOverviewMode(true);
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 拦截微信及支付宝H5支付链接，唤起对应应用
        webView.setWebViewClient(new MyWebViewClient());

        Intent intent = getIntent();
        fromRedPacket = intent.getBooleanExtra("fromRedPacket", false);
        // Red packet launches carry no order, so orderId and payInfo stay null.
        if (!fromRedPacket) {
            sdkOrderId = intent.getStringExtra("orderId");
            payInfo = (DybPayInfo) intent.getSerializableExtra("payInfo");
        }
        payUrl = intent.getStringExtra("payUrl");
        // Exposes this activity to page scripts as dybJs; only methods marked
        // @JavascriptInterface, here backToGame, can be called.
        webView.addJavascriptInterface(this, "dybJs");
        // A null or non-web URL leaves the page blank; the user can still leave through back,
        // which triggers the query.
        if (isWebUrl(payUrl)) {
            webView.loadUrl(payUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    public void onWebBack(View view) {
        queryPayResult();
    }

    @Override
    public void onBackPressed() {
        queryPayResult();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String wxUrlPrefix = "weixin://wap/pay?";
            String aliUrlPrefix = "alipays://platformapi/startApp?";

            if (url.startsWith(wxUrlPrefix)) {
                if (SdkUtil.isWeixinAvailable(getApplicationContext())) {
                    SdkUtil.log("wxPay");
                    toLoadInnerApp(url);
                } else {
                    SdkUtil.toast(H5WebActivity.this, getResources().getString(ResourceUtil.getString("dyb_not_installed_wechat")));
                }
                return true;
            } else if (url.startsWith(aliUrlPrefix)) {
                if (SdkUtil.isAlipayAvailable(getApplicationContext())) {
                    SdkUtil.log("aliPay");
                    toLoadInnerApp(url);
                } else {
                    SdkUtil.toast(H5WebActivity.this, getResources().getString(ResourceUtil.getString("dyb_not_installed_alipay")));
                }
                return true;
            } else if ((url.toLowerCase().startsWith("https://")) || (url.toLowerCase().startsWith("http://"))) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                toLoadInnerApp(url);
            }
            return true;
        }
    }

    /**
     * Clearing component and selector leaves resolution to the data URI and the BROWSABLE
     * category. If no app handles the URI, startActivity throws and the exception is only printed.
     */
    private void toLoadInnerApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked by page script on the WebView's JavaScript thread, not the UI thread.
     */
    @JavascriptInterface
    public void backToGame() {
        queryPayResult();
    }


    private void queryPayResult() {
        if (fromRedPacket) {
            finish();
            return;
        }

        queryAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ensures the progress dialog shown on the game activity does not outlive this page.
        dismissDialog();
    }

    private void dismissDialog() {
        // Posted to the UI thread because callers include listener callbacks and the JavaScript
        // bridge.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DybProgressDialogUtil.dismissDialog();
            }
        });
    }

    private void queryAction() {
        // One query per page: both of its answers close the page.
        if (querying) {
            return;
        }
        querying = true;
        // The dialog is attached to the game's activity rather than this one, and is skipped if
        // that activity is gone or finishing.
        if (DybSdkMatrix.getActivity() != null && !DybSdkMatrix.getActivity().isFinishing()) {
            DybProgressDialogUtil.showProgressDialogUtil(DybSdkMatrix.getActivity());
        }

        UserAction.onQueryPayResult(sdkOrderId, new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                dismissDialog();

                if (payInfo != null) {
                    // The first tracker receives the amount divided by 100, the second the raw
                    // amount.
                    OceanEngineHelper.onPay(sdkOrderId, payInfo.getMoney() / 100);
                    GravityEngineHelper.getInstance().payGravity(payInfo.getMoney(), sdkOrderId);
                }

                LogUtil.info("Notify game - pay succeed " + sdkOrderId);
                // With no pay listener registered the game gets no toast or callback, but the page
                // still closes.
                if (DybPayInstance.mPayListener != null) {
                    SdkUtil.toastDebug(H5WebActivity.this, ResourceUtil.getString("dyb_pay_success"));
                    DybPayInstance.mPayListener.onSuccess();
                }
                finish();
            }

            @Override
            public void onFailed(Object message) {
                // The game's listener is not told of failure here. The order id and amount go to
                // PaymentInquiryTool before the page closes, unless payInfo is null.
                if (payInfo != null) {
                    PaymentInquiryTool.getInstance().start(sdkOrderId, payInfo.getMoney());
                }

                dismissDialog();
                finish();

            }
        });
    }
}
