/*
 * Dialog that shows a web page inside a WebView, with a close button that dismisses it. The URL is
 * fixed at construction and loaded once while the view is built.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 网页弹窗：隐私政策、用户协议、VIP客服等页面；地址为空时不加载
 */
public class CsVipDialog extends Dialog {

    private Activity mContext;
    private String mUrl;

    public CsVipDialog(@NonNull Activity context, String url) {
        super(context);
        mContext = context;
        mUrl = url;
        initView();
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Layout and view ids are resolved by resource name at run time, so renaming a resource
        // breaks the lookup without a compile error.
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_cs_vip_dlg"), null);
        view.setLayoutParams(optionViewParams);

        WebView webView = view.findViewById(ResourceUtil.getId(mContext, "dyb_cs_vip_dlg_webview"));
        // JavaScript is on and the cache is bypassed, so each opening fetches the page fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // An empty or null URL leaves the page blank.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }

        TextView closeTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_cs_vip_dlg_close"));
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
    }
}
