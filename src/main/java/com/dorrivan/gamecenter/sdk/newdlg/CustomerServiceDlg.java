/*
 * Hosts a full-size WebView that loads a given URL inside a plain dialog, sized as a fraction of
 * the screen by orientation. A global-layout listener compares the visible window height with the
 * first height it recorded. It then sets the WebView's bottom margin to the difference, so the
 * keyboard does not cover the content. Back steps through the WebView history before closing.
 * Every dismiss asks for confirmation first. A confirmed dismiss removes the listener, closes the
 * dialog and destroys the WebView. Links that do not start with "http" are handed to an external
 * activity.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * for : 客服对话框
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomerServiceDlg extends Dialog {
    /**
     * Cleared to null once a dismiss is confirmed, together with mWebView.
     */
    private Activity mContext;
    private String mUrl;
    private WebView mWebView;

    /**
     * The whole view is built in the constructor, so the WebView starts loading before show() is
     * called.
     */
    public CustomerServiceDlg(Activity context, String url) {
        super(context);
        mContext=context;
        mUrl=url;
        initView();
    }
    /**
     * dip转px
     */
    public static float dip2px(float dipValue) {
        // Uses the system display density, not the activity's. The +0.5f rounds when the caller
        // casts to int: for example, 10 dip at density 3 gives 30.5, which casts to 30.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    private int mWindowHeight = 0;//当前窗口的高度,软键盘弹出时,窗口的高度会变小,用这个变量记录最开始的窗口高度
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private RelativeLayout rootView;
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = new RelativeLayout(mContext);
        rootView.setBackgroundColor(Color.WHITE);
        //包含一个里面所有内容的代理View，用这个View来代替根View，防止键盘上移把根View盖住
        mWebView = new WebView(mContext);
        // The layout listener later casts these params to MarginLayoutParams, which both
        // LinearLayout and RelativeLayout params extend.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width =LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(layoutParams);
        configWebview();
        mWebView.loadUrl(mUrl);
        //这个回调就相当于观察者，当界面布局被改变后响应回调方法
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // 获得当前可视高度
                int windowHeight = visibleFrame.height();
                int keyboardHeight = 0;
                // The first layout pass records the baseline height, and later passes measure
                // against it. For example, a baseline of 1800 with a visible height of 1100 gives
                // a 700 px margin. When the height returns to 1800, the margin goes back to 0.
                if (mWindowHeight == 0) {//赋值为最开始的窗口高度
                    mWindowHeight = windowHeight;
                } else {
                    if (mWindowHeight != windowHeight) {
                        keyboardHeight = mWindowHeight - windowHeight;
                    }
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                //设置底部View距离代理View底部的距离
                params.bottomMargin = keyboardHeight;
                mWebView.setLayoutParams(params);
            }
        };
        // The listener is registered on the root view's observer. Only a confirmed dismiss removes
        // it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        rootView.addView(mWebView);
        setContentView(rootView);

        Window window = getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        DisplayMetrics dm = new DisplayMetrics();
        // The window is sized from the full display metrics, not from the dialog's own bounds.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        Configuration configuration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = configuration.orientation; //获取屏幕方向
        // For example, a 1080x2340 portrait screen gives a 1058x1287 window, while landscape uses
        // 65% of the width and 90% of the height.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            lp.width = (int)(width*0.98);
            lp.height =(int)(height*0.55);
        }else{
            //横屏
            lp.width = (int)(width*0.65);
            lp.height =(int)(height*0.9);
        }

        window.setAttributes(lp);
        // Tapping outside the dialog does not close it. Only back or dismiss() can.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // 改写返回键
        if(mWebView!=null && mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one from back, shows this prompt. The negative button has
        // no handler, so it only closes the prompt and leaves the dialog open.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("结束本次对话吗？").setNegativeButton("再聊聊", null).setPositiveButton("是的", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is removed before the WebView is nulled below, so no later layout
                // pass reaches it.
                if (rootView!=null && onGlobalLayoutListener!=null){
                    ViewTreeObserver observer = rootView.getViewTreeObserver();
                    if (observer.isAlive()){
                        observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    }
                }
                // Calls Dialog's own dismiss. Calling this class's override instead would show the
                // prompt again.
                CustomerServiceDlg.super.dismiss();
                // Loads an empty page and clears the history before destroy, so the old page does
                // not stay loaded.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
                mWebView.clearHistory();
                mWebView.destroy();
                mWebView=null;
                mContext=null;

            }
        }).show();
    }

    private void configWebview() {
        // js使用
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 自适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 去掉滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        // 支持通过JS打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置排版
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持HTML5
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of going ahead.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http 交个WebView处理，否则手机应用里面的应用打开
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        // NEW_TASK is set on the intent. A failure to start the activity, such as
                        // having no app that handles the scheme, is caught and only printed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

}
