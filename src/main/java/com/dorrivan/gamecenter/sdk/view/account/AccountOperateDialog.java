/*
 * Hosts the account login and registration screens in a dialog that cannot be cancelled, and shows
 * exactly one operation view at a time inside mContainer. selectView is the single switching
 * point. It builds the map of eight views once, clears the container, resets the shared chrome
 * (privacy view, divider, service button) and then adjusts the back button and chrome for the
 * chosen tag. The operation views call back through AccountOperateListener to switch views, open
 * follow-up dialogs, push carrier privacy text or dismiss everything. The back listener maps the
 * current tag to the screen it returns to, and the agreement mode from DybSdkConfig decides
 * whether the privacy view shows and whether it starts checked.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.view.PrivacyConfirmView;

import java.util.HashMap;
import java.util.Locale;

/**
 * <pre>
 *     desc  : 账户操作界面
 * </pre>
 */
public class AccountOperateDialog extends BaseDialogFragment implements AccountOperateListener {

    /**
     * These tags are the keys of mOperateViews and the values accepted by selectView,
     * changeViewByTag and the "TAG" argument.
     */
    public static final String TAG_NORMAL_LOGIN = "NORMAL_LOGIN";
    public static final String TAG_PHONE_REGISTER = "PHONE_REGISTER";
    public static final String TAG_PHONE_LOGIN = "PHONE_LOGIN";
    public static final String TAG_RESET_PASSWORD = "RESET_PASSWORD";
    public static final String TAG_QUICK_LOGIN = "QUICK_LOGIN";
    public static final String TAG_CUSTOM_REGISTER = "CUSTOM_REGISTER";
    public static final String TAG_WX_QUICK_LOGIN = "TAG_WX_QUICK_LOGIN";
    public static final String TAG_TAP_QUICK_LOGIN = "TAG_TAP_QUICK_LOGIN";
    public static final String DIALOG_GUEST_REGISTER_SUCCESS = "GUEST_REGISTER_SUCCESS";
    private RelativeLayout mContainer;
    private ImageView mBackIv, mCallService;
    /**
     * Created on the first selectView call and reused afterwards, so each view keeps its instance
     * between switches. clearInput is called every time a view is shown again.
     */
    private HashMap<String, BaseOperateView> mOperateViews;
    /**
     * The tag most recently passed to selectView. The back listener, the dev switch and
     * changePrivacyContent all read it.
     */
    private String mCurrentVisibleViewTag;
    private PrivacyConfirmView privacyConfirmView;
    private View bottomLine;
    /**
     * Holds the last content received through changePrivacyContent. It is applied only while the
     * quick login view is showing, and null falls back to the default text.
     */
    private SpannableString telecomPrivacyContent;

    /**
     * 获取未登录情况下 登录的选择视图 :
     * <p>
     * 1 、配置了快登方式(1 或 2)时 选中配置的快登方式
     * 2 、未配置时 ， 判断是否集成TapTap登录 集成则显示TapTap登录
     * 3 、都没有时 显示帐号密码登录
     */
    private String defaultLoginViewTag() {
        // A quickLogin.login value of 1 selects quick login and 2 selects WeChat. Any other value
        // picks TapTap when its class is present, and otherwise the account login view.
        if (DybSdkConfig.getInstance().getLoginConfig().quickLogin.login == 1) {
            return TAG_QUICK_LOGIN;
        } else if (DybSdkConfig.getInstance().getLoginConfig().quickLogin.login == 2) {
            return TAG_WX_QUICK_LOGIN;
        } else {
            if (isTapTapValid()) {
                return TAG_TAP_QUICK_LOGIN;
            } else {
                return TAG_NORMAL_LOGIN;
            }
        }
    }


    private boolean isTapTapValid() {
        try {
            // The single-argument Class.forName also initialises the class, so running this check
            // loads the TapTap tool when it is present.
            Class.forName("com.t.login.TapTapLoginTool");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog. Touches on the decor view go to
        // onTouchListener, which hides the soft keyboard.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // ResourceUtil needs a context before the getLayout and getId lookups below.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }

        LogUtil.info("show account operate dialog");

        View view = inflater.inflate(ResourceUtil.getLayout("dyb_account_operate_dlg"), container);

        mContainer = view.findViewById(ResourceUtil.getId("dyb_account_container"));

        privacyConfirmView = view.findViewById(ResourceUtil.getId("dyb_privacy_view"));

        bottomLine = view.findViewById(ResourceUtil.getId("dyb_account_privacy_line"));

        mBackIv = view.findViewById(ResourceUtil.getId("dyb_account_close"));
        mBackIv.setOnClickListener(backClickListener);

        mCallService = view.findViewById(ResourceUtil.getId("dyb_account_call_server"));
        mCallService.setOnClickListener(callServerClickListener);

        ImageView logoView = view.findViewById(ResourceUtil.getId("dyb_account_logo"));
        // Tapping the logo always calls openLocalLog(false). The dev switch below calls
        // openLocalLog(true), but only while the account login view is current.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.openLocalLog(false);
            }
        });


        View devSwitch = view.findViewById(ResourceUtil.getId("dyb_dev_switch"));
        devSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TAG_NORMAL_LOGIN.equals(mCurrentVisibleViewTag)) {
                    LogUtil.openLocalLog(true);
                }
            }
        });


        // The stored agreement flag is cleared each time the view is created, so the user must
        // tick the box again. Mode 2 then re-checks it, and the checkbox listener writes true
        // back.
        privacyConfirmView.resetState();


        // Any agreement mode other than 0, 1 or 2 leaves the privacy view as the layout declares
        // it.
        switch (DybSdkConfig.getInstance().getDialogAgreement()) {
            case 0: //关闭
                privacyConfirmView.setVisibility(View.INVISIBLE);
                break;
            case 1: //开启
                privacyConfirmView.setVisibility(View.VISIBLE);
                break;
            case 2: //强制开启
                privacyConfirmView.setChecked(true);
                privacyConfirmView.setVisibility(View.VISIBLE);
                break;
        }


        Bundle bundle = getArguments();

        // A non-empty "TAG" argument chooses the first view. Otherwise the default order from
        // defaultLoginViewTag applies.
        if (null != bundle && !TextUtils.isEmpty(bundle.get("TAG").toString())) {
            selectView(bundle.get("TAG").toString());
        } else {
            selectView(defaultLoginViewTag());
        }

        return view;
    }

    @Override
    public void onStart() {
        // Sizes the window from the display metrics: 55% of the width and the full height in
        // landscape, or 95% of the width and 55% of the height in portrait. For example, a
        // 1920×1080 landscape display gives a 1056×1080 window.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (SdkUtil.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.55), (int) (dm.heightPixels * 1.0));
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.95), (int) (dm.heightPixels * 0.55));
            }
        }
    }

    @Override
    public void showDlg(FragmentManager manager, String tag) {
        // A null manager falls back to the SDK activity's fragment manager.
        // commitAllowingStateLoss lets the add succeed even after the activity has saved its
        // state. Any failure is printed and dropped.
        try {
            if (manager == null)
                manager = DybSdkMatrix.getActivity().getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * key 和具体的view类对应
     *
     * @param key
     */
    public void selectView(String key) {
        // The views are built with getActivity(), so the first call must happen while the fragment
        // is attached.
        if (mOperateViews == null) {
            mOperateViews = new HashMap<>(5);
            mOperateViews.put(TAG_QUICK_LOGIN, new QuickLoginView(getActivity(), this));
            mOperateViews.put(TAG_NORMAL_LOGIN, new NormalLoginView(getActivity(), this));
            mOperateViews.put(TAG_PHONE_REGISTER, new PhoneRegisterView(getActivity(), this));
            mOperateViews.put(TAG_PHONE_LOGIN, new PhoneLoginView(getActivity(), this));
            mOperateViews.put(TAG_CUSTOM_REGISTER, new CustomRegisterView(getActivity(), this));
            mOperateViews.put(TAG_RESET_PASSWORD, new ResetPasswordView(getActivity(), this));
            mOperateViews.put(TAG_WX_QUICK_LOGIN, new WechatLoginView(getActivity(), this));
            mOperateViews.put(TAG_TAP_QUICK_LOGIN, new TapTapLoginView(getActivity(), this));
        }

        // Removing all views first keeps exactly one operation view in the container.
        mContainer.removeAllViews();


        // This baseline runs before the switch: the privacy view is visible unless the mode is 0,
        // the text is the default, the divider is visible and the service button is hidden. The
        // back button is not reset here, so each case sets it, and the default case leaves it as
        // it was.
        if (DybSdkConfig.getInstance().getDialogAgreement() != 0) {
            privacyConfirmView.setVisibility(View.VISIBLE);
        }

        privacyConfirmView.changeContent(null);
        bottomLine.setVisibility(View.VISIBLE);
        mCallService.setVisibility(View.INVISIBLE);

        switch (key) {
            case TAG_NORMAL_LOGIN://帐号登录界面
                // Back is offered only when there is a quick login, WeChat or TapTap view to
                // return to. The back handler goes to whichever one defaultLoginViewTag
                // picks.
                if (DybSdkConfig.getInstance().getLoginConfig().quickLogin.login == 1 || DybSdkConfig.getInstance().getLoginConfig().quickLogin.login == 2 || isTapTapValid()) {
                    mBackIv.setVisibility(View.VISIBLE);
                } else {
                    mBackIv.setVisibility(View.INVISIBLE);
                }

                mCallService.setVisibility(View.VISIBLE);
                break;
            case TAG_RESET_PASSWORD://重置密码界面
                privacyConfirmView.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
                mBackIv.setVisibility(View.VISIBLE);
                break;
            case TAG_QUICK_LOGIN://快登界面
                // Shows the carrier privacy text if one has been received. A null value makes
                // changeContent restore the default text.
                privacyConfirmView.changeContent(telecomPrivacyContent);
                mBackIv.setVisibility(View.INVISIBLE);
                break;
            case TAG_PHONE_REGISTER://手机号注册界面
                SdkDottingTool.getInstance().report(33);
                mBackIv.setVisibility(View.VISIBLE);
                break;
            case TAG_CUSTOM_REGISTER://新帐号注册界面
            case TAG_WX_QUICK_LOGIN://微信登录界面
            case TAG_TAP_QUICK_LOGIN://taptap登录界面
                mBackIv.setVisibility(View.INVISIBLE);
                break;


            case TAG_PHONE_LOGIN://手机号登录界面
                mBackIv.setVisibility(View.VISIBLE);
                break;
            default:
        }

        // The tag is recorded before the view is shown, so the back listener and
        // changePrivacyContent see the new screen.
        mCurrentVisibleViewTag = key;
        mOperateViews.get(key).clearInput();
        LogUtil.info("select view tag " + key.toLowerCase(Locale.CHINA));
        mContainer.addView(mOperateViews.get(key));
    }

    /**
     * Hides the soft keyboard on ACTION_DOWN when the input method is active. Returning false lets
     * the touch carry on to its normal handling.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (manager.isActive()) {
                    if (v != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            return false;
        }
    };

    View.OnClickListener callServerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SdkUtil.callService();
        }
    };

    /**
     * Account login goes back to the default view, while the phone, reset, custom register and
     * TapTap views go back to account login. For example, phone login goes to account login, and
     * pressing back again goes to whatever defaultLoginViewTag returns. Quick login and WeChat
     * have no back target.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mCurrentVisibleViewTag) {//根据正在显示的界面，回到前一个界面
                case TAG_NORMAL_LOGIN:
                    selectView(defaultLoginViewTag());
                    break;
                case TAG_PHONE_REGISTER:
                case TAG_PHONE_LOGIN:
                case TAG_RESET_PASSWORD:
                case TAG_CUSTOM_REGISTER:
                case TAG_TAP_QUICK_LOGIN:
                    selectView(TAG_NORMAL_LOGIN);
                    break;
                default:
            }
        }
    };

    @Override
    public void setCancelable(boolean cancelable) {
        // Ignores the argument and always passes false, so the dialog stays non-cancellable
        // whatever callers request.
        super.setCancelable(false);
    }

    @Override
    public void changeViewByTag(String tag) {
        selectView(tag);
    }

    @Override
    public void showDialog(String name, HashMap<String, Object> params) {
        // Only the guest register success dialog is handled, and any other name is ignored. The
        // params map must hold a UserInfo under "userInfo".
        if (DIALOG_GUEST_REGISTER_SUCCESS.equals(name)) {
            GuestRegisterSuccessDlg dlg = new GuestRegisterSuccessDlg();
            dlg.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo", (UserInfo) params.get("userInfo"));
            dlg.setArguments(bundle);
            FragmentManagerDlgUtils.showDialog(getFragmentManager(), dlg, "GuestRegisterSuccessDlg");
        }
    }

    @Override
    public void changePrivacyContent(Object object) {
        // The content is always stored, but it is applied immediately only while quick login is
        // current. Otherwise it is applied the next time quick login is selected.
        telecomPrivacyContent = (SpannableString) object;
        if (mCurrentVisibleViewTag.equals(TAG_QUICK_LOGIN)) {
            privacyConfirmView.changeContent((SpannableString) object);
        }
    }

    @Override
    public void actionFinish() {
        // Dismisses every dialog tracked by this fragment manager, including this one, which ends
        // the login or registration flow.
        FragmentManagerDlgUtils.dismissAll(getFragmentManager());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
