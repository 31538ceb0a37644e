/*
 * Shows a one-key login screen that logs in with the device's own number without typing, with a
 * link to the normal login views and a customer service entry. clearInput refreshes the number
 * info: a cached JSON result is shown at once, then a fresh OneKeyLoginManager query replaces both
 * cache and display on success. showOneKeyView fills the number and carrier labels and passes a
 * clickable agreement text built by initContent to the operate listener. Tapping one-key login
 * checks the privacy box, shows a progress dialog and asks for an auth token. The token is then
 * exchanged through UserAction.doOneKeyLogin, and each exit path closes the dialog and re-enables
 * the button.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.AgreementInfoDlg;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.tencent.tendinsv.OneKeyLoginManager;
import com.tencent.tendinsv.listener.GetPhoneInfoListener;
import com.tencent.tendinsv.listener.LoginAuthListener;

import org.json.JSONObject;

/**
 * 一键登录界面
 */

public class QuickLoginView extends BaseOperateView {

    private TextView mNormalTv;
    private TextView mOneKeyTv;
    /**
     * The number and carrier labels become visible only once showOneKeyView has parsed a
     * phone-info result.
     */
    private TextView mPhoneNumberTv;
    private TextView mTelecomTv;
    private LinearLayout mCallService;


    public QuickLoginView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_quick_login_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In a layout editor preview the view is attached without finding children or wiring
        // listeners.
        if (isInEditMode()) {
            addView(view);
            return;
        }

        mNormalTv = view.findViewById(ResourceUtil.getId("dyb_quick_login_normal"));
        mOneKeyTv = view.findViewById(ResourceUtil.getId("dyb_quick_login_onekey"));
        mPhoneNumberTv = view.findViewById(ResourceUtil.getId("dyb_quick_login_number"));
        mTelecomTv = view.findViewById(ResourceUtil.getId("dyb_quick_login_telecom"));
        mCallService = view.findViewById(ResourceUtil.getId("dyb_quick_login_service"));
        mCallService.setOnClickListener(callServerClickListener);
        // Normal login is hidden when neither account login nor phone login has login set to 1;
        // INVISIBLE keeps its space so the rest of the layout does not shift.
        if (DybSdkConfig.getInstance().getLoginConfig().accountLogin.login != 1 &&
                DybSdkConfig.getInstance().getLoginConfig().phoneLogin.login != 1) {
            //账密登录和手机登录都关闭了，则不显示普通登录
            mNormalTv.setVisibility(View.INVISIBLE);
        } else {
            mNormalTv.setVisibility(View.VISIBLE);
        }
        mNormalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkDottingTool.getInstance().report(32);
                mOperateListener.changeViewByTag(AccountOperateDialog.TAG_NORMAL_LOGIN);
            }
        });
        mOneKeyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取隐私协议是否已勾选
                if (!isPrivacyConfirmed()) return;
                SdkDottingTool.getInstance().report(24);
                // Disabled before the auth request so repeated taps cannot start parallel logins;
                // onLoginAuthFail and every branch of onLoginAuthSuccess turn it back on.
                mOneKeyTv.setClickable(false);  //先设置不可以点
                DybProgressDialogUtil.showProgressDialogUtil(mContext);
                OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
                    @Override
                    public void getLoginTokenStatus(int code, String result) {
                        System.out.println(result);
                        // Only code 1000 counts as a token result; any other code sends the raw
                        // result through ParseUtil for the report and ends in onLoginAuthFail.
                        if (code == 1000) {
                            // 成功获取授权码
                            SdkDottingTool.getInstance().report(25);
                            onLoginAuthSuccess(result);
                        } else {
                            SdkDottingTool.getInstance().report(26,ParseUtil.getOneKeySdkErrorMsg(result));
                            System.out.println("一键登录获取授权码失败： " + result);
                            onLoginAuthFail();
                        }
                    }
                });
            }
        });
        addView(view);

    }


    /**
     * 获取手机号信息(运营商、手机号码)，有缓存时先显示缓存的信息
     */
    private void getPhoneInfo() {
        //缓存的是否有手机号信息
        if(!TextUtils.isEmpty(DybSdkConfig.getInstance().getOneKeyLoginPhoneInfo())){
            // Showing the cached result first fills the labels without waiting for the query
            // below.
            showOneKeyView(DybSdkConfig.getInstance().getOneKeyLoginPhoneInfo());
        }
        // A fresh result is stored in the cache and shown. A failed query leaves any existing cache
        // in place.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                System.out.println(result);
                // Only code 1022 is a usable result; the raw JSON string is cached as is and
                // parsed again by showOneKeyView each time it is shown.
                if (code == 1022) {
                    // 成功获取手机号、运营商 信息
                    SdkDottingTool.getInstance().report(22);
                    DybSdkConfig.getInstance().setOneKeyLoginPhoneInfo(result);
                    showOneKeyView(result);
                } else {
                    SdkDottingTool.getInstance().report(23,ParseUtil.getOneKeySdkErrorMsg(result));
                }
            }
        });
    }

    /**
     * 显示本机号码、运营商及运营商协议
     */
    private void showOneKeyView(String result) {
        try {
            // Missing keys give empty strings through optString, so an unknown carrier gets an
            // empty agreement URL and the default carrier label. Invalid JSON throws here first
            // and is caught, leaving the labels and privacy text unchanged.
            JSONObject jsonObject = new JSONObject(result);
            String number = jsonObject.optString("number");
            String protocolName = jsonObject.optString("protocolName");
            String telecom = jsonObject.optString("telecom");
            String protocolUrl =getTelecomUrl(telecom);
            mPhoneNumberTv.setVisibility(VISIBLE);
            mTelecomTv.setVisibility(VISIBLE);
            mPhoneNumberTv.setText(number);
            mTelecomTv.setText(getTelecom(telecom));
            // The agreement text is replaced on each shown result, so its operator link follows
            // the latest carrier.
            mOperateListener.changePrivacyContent(initContent(protocolName,protocolUrl));
        } catch (Exception e) {
        }

    }

    /**
     * 取授权码失败
     */
    private void onLoginAuthFail() {
        // Closes the progress dialog opened by the one-key click and re-enables the button so the
        // user can try again.
        DybProgressDialogUtil.dismissDialog();
        mOneKeyTv.setClickable(true);
        SdkUtil.toast("登录失败_获取授权码失败");
    }

    /**
     * 取授权码成功
     */
    private void onLoginAuthSuccess(String result) {

        // The try covers both token parsing and the call to doOneKeyLogin, so an exception from
        // either is reported with the raw result and resets the dialog and button just like a
        // failed login.
        try {
            String token = new JSONObject(result).optString("token");
            UserAction.doOneKeyLogin(token, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    SdkDottingTool.getInstance().report(29);
                    mOneKeyTv.setClickable(true);
                    DybProgressDialogUtil.dismissDialog();
                    UserInfo userInfo = (UserInfo) data;
                    // 记录上次登录方式
                    DybSdkConfig.getInstance().setLastLoginMode(1);
                    // The isRegister flag of the returned user is passed along, after the last
                    // login mode has been stored.
                    SdkManager.onUserLoginSuccess(mContext, userInfo, userInfo.isRegister());
                    mOperateListener.actionFinish();
                }

                @Override
                public void onFailed(Object data) {
                    // Failure data is turned into text with toString rather than cast, so any
                    // non-null object is accepted here.
                    SdkDottingTool.getInstance().report(28,data.toString());
                    DybProgressDialogUtil.dismissDialog();
                    mOneKeyTv.setClickable(true);
                    SdkUtil.toast(data.toString());
                }
            });

        } catch (Exception e) {

            SdkDottingTool.getInstance().report(28,"解析授权码失败_"+result);
            DybProgressDialogUtil.dismissDialog();
            mOneKeyTv.setClickable(true);
            SdkUtil.toast("登录失败_解析授权码失败");

        }
    }

    /**
     * 根据运营商类型返回对应的协议Url
     */
    private String getTelecomUrl(String telecom) {
        // Maps a carrier code to its agreement URL; any other code, including an empty one, gives
        // an empty string that is still passed to the agreement dialog.
        switch (telecom) {
            case "CTCC":
                return CTCC_URL;
            case "CUCC":
                return CUCC_URL;
            case "CMCC":
                return CMCC_URL;
            default:
                return "";
        }
    }

    private String getTelecom(String telecom) {
        // The initial value and the default branch give the same label, so an unknown or empty
        // code shows the same text as CMCC; the result always ends with the fixed service suffix.
        String telecomDisplayName = "中国移动";
        switch (telecom) {
            case "CTCC":
                telecomDisplayName = "中国电信";
                break;
            case "CUCC":
                telecomDisplayName = "中国联通";
                break;
            case "CMCC":
                telecomDisplayName = "中国移动";
                break;
            default:
                telecomDisplayName = "中国移动";
                break;
        }
        return telecomDisplayName + "提供认证服务";
    }

    //运营商协议Url
    public static final String CTCC_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String CUCC_URL = "https://ms.zzx9.cn/html/oauth/protocol2.html";
    public static final String CMCC_URL = "http://wap.cmpassport.com/resources/html/contract.html";


    /**
     * @param protocolName 运营商协议名称
     * @param protocolUrl  运营商协议Url
     * @describe 初始化隐私协议文本
     */
    private SpannableString initContent(String protocolName, final String protocolUrl) {
        // Offsets are counted in chars of this fixed template: the 7-char prefix puts the operator
        // name at 7, then one connector char is skipped before each 4-char title. For a 10-char
        // name, the operator span is 7 to 17, user agreement 18 to 22 and privacy policy 23 to 27,
        // which is the full length 27.
        String content = String.format("我已阅读并同意%s及用户协议与隐私政策", protocolName);
        //运营商协议起始位置
        int protocolStart = 7;
        // Editing the template text means recomputing these offsets; an end beyond the string
        // length makes setSpan throw.
        int protocolEnd = protocolStart + protocolName.length();
        //用户协议起始位置
        int userStart = protocolEnd + 1;
        int userEnd = userStart + 4;
        //隐私政策起始位置
        int policyStart = userEnd + 1;
        int policyEnd = policyStart + 4;
        SpannableString spannableString = new SpannableString(content);
        //运营商协议
        UnderlineSpan underlineProtocolSpan = new UnderlineSpan();  //下划线
        spannableString.setSpan(underlineProtocolSpan, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan protocolClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_OPENURL, protocolUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the paint's link color and turns off the click span's own underline, so the
                // underline comes only from the UnderlineSpan set on the same range.
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(protocolClickSpan, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用户协议
        UnderlineSpan underlineUserSpan = new UnderlineSpan();  //下划线
        spannableString.setSpan(underlineUserSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The user and privacy links pass an empty URL; only the operator link sends one,
                // chosen by getTelecomUrl.
                showAgreementInfo(AgreementInfoDlg.TYPE_AGREEMENT, "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(userClickSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策
        UnderlineSpan underlinePolicySpan = new UnderlineSpan();  //下划线
        spannableString.setSpan(underlinePolicySpan, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan policyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementInfo(AgreementInfoDlg.TYPE_PRIVACY, "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(policyClickSpan, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#374996")), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @describe 显示协议落地页
     */
    private void showAgreementInfo(int type, String openUrl) {
        // Type and URL travel as Bundle arguments under the keys type and openUrl, and the dialog
        // is shown on the fragment manager of DybSdkMatrix's activity, not through mContext.
        AgreementInfoDlg agreementInfoDlg = new AgreementInfoDlg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("openUrl", openUrl);
        agreementInfoDlg.setArguments(bundle);
        FragmentManagerDlgUtils.showDialog(
                DybSdkMatrix.getActivity().getFragmentManager(),
                agreementInfoDlg,
                "AgreementInfoDlg"
        );
    }

    View.OnClickListener callServerClickListener = new OnClickListener() {


        @Override
        public void onClick(View view) {
            SdkUtil.callService();
        }
    };

    @Override
    protected void clearInput() {
        // getPhoneInfo is called only from here, so the number and carrier labels are refreshed
        // each time clearInput runs.
        super.clearInput();
        //刷新本机号码信息
        getPhoneInfo();
    }
}
