/*
 * Shows a VIP invitation dialog with an image, a contact link, a WebView and a checkbox. The
 * contact link loads a chat URL into the WebView when SdkUtil reports QQ installed. The
 * WebViewClient launches any "mqqwpa" URL as an external ACTION_VIEW intent and loads every other
 * URL in the same WebView. Closing calls UserAction.doVIPInvitationClose when the checkbox is
 * ticked. onStart sizes the window by orientation, and onDismiss blanks the WebView.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class VipInvitationDlg extends BaseDialogFragment {

    private WebView mWebView;
    private ImageView vipImg,closeImg;
    private TextView contactQQ;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);

        // ResourceUtil needs a context before layout, id and mipmap names below can be resolved.
        if (ResourceUtil.getContext() == null){
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_vip_invitation_dlg"), container);
        contactQQ = view.findViewById(ResourceUtil.getId("dyb_vip_contact"));
        mWebView = view.findViewById(ResourceUtil.getId("dyb_vip_webview"));
        checkBox = view.findViewById(ResourceUtil.getId("dyb_vip_cb"));
        closeImg = view.findViewById(ResourceUtil.getId("dyb_vip_close"));
        vipImg = view.findViewById(ResourceUtil.getId("dyb_vip_img"));
        Glide.with(getActivity()).load(ResourceUtil.getMipmap("dyb_vip_invitation_img")).into(vipImg);

        configWebView();

        contactQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast in both branches; only the installed branch loads the page, whose
                // redirects are handled by configWebView's client.
                if (SdkUtil.isQQAvailable(getActivity())){
                    SdkUtil.toast("跳转中...");
                    mWebView.loadUrl("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");
                }else {
                    SdkUtil.toast("请先安装QQ客户端");
                }
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read only here, when the close image is tapped; the dialog
                // closes whether or not it is ticked.
                if (checkBox.isChecked()){
                    UserAction.doVIPInvitationClose();
                }
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    private void configWebView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes every load come from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "mqqwpa" leave the WebView, as an external intent; a
                // failure to start it, such as no handling app, shows a toast.
                if (url.startsWith("mqqwpa")){ //跳转QQ
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    }catch (Exception e){
                        SdkUtil.toast("跳转失败，请确认是否安装QQ客户端！");
                    }
                }else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never loads a URL on its own; each navigation
                // goes through the two branches above.
                return true;
            }
        });
    }

    //按横竖屏设置窗口大小
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null when the fragment has no dialog, so sizing is skipped then.
        Dialog dialog = getDialog();
        if (dialog != null){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (SdkUtil.isScreenLandscape(getActivity())){
                // Landscape takes half the width and 90% of the height, e.g. 1920x1080 gives
                // 960x972. Portrait takes 90% width and 55% height, e.g. 1080x1920 gives 972x1056.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.5),(int) (dm.heightPixels * 0.9));
            }else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9),(int) (dm.heightPixels * 0.55));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mWebView != null){
            // Replaces the loaded page with a blank one once the dialog is dismissed.
            mWebView.loadUrl("about:blank");
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard if the input method is active; returning false still
     * lets the view handle the touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive()){
                    if (v != null){
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
            }
            return false;
        }
    };
}
