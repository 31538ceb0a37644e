/*
 * Collects account and password, runs the frequency, input and privacy checks, and sends the login
 * through UserAction. On success it reports the user to SdkManager and then closes the dialog
 * through mOperateListener. Guest registration follows the same locking pattern: the pressed
 * button is made unclickable and a progress dialog is shown until either callback undoes both. The
 * saved-accounts popup and its listener share mAccountsPopup, and picking an account writes into
 * the same two fields that clearInput refills from the first saved account. The text links only
 * ask the host dialog, by tag, to swap in another view.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterAndLoginLimit;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.OptionsAdapter;
import com.dorrivan.gamecenter.sdk.utils.OptionsListener;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 帐号密码登录界面
 * <p>
 * The hub of the login dialog: account + password login with a drop-down of the saved accounts,
 * guest registration, and the links to phone login, phone registration, account registration and
 * password reset.
 */
public class NormalLoginView extends BaseOperateView {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private ImageView mMoreIv;
    private LinearLayout mAccountLl;
    private TextView mLoginTv;
    private TextView mGuestTv;
    private ListPopupWindow mAccountsPopup;

    public NormalLoginView(Activity context, AccountOperateListener changeViewListener) {
        super(context, changeViewListener);
        initView();
    }

    /**
     * Inflates the layout, finds the views and wires every listener; addView comes last, so the
     * view is attached only once it is fully wired.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_normal_login_view", mContext), null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In a layout preview only the inflated layout is added, and no IDs are looked up and no
        // SDK config is read.
        if (isInEditMode()) {
            addView(view);
            return;
        }

        mAccountLl = view.findViewById(ResourceUtil.getId("dyb_normal_login_account_ll"));
        mAccountEt = view.findViewById(ResourceUtil.getId("dyb_normal_login_account"));
        mPasswordEt = view.findViewById(ResourceUtil.getId("dyb_normal_login_password"));
        mMoreIv = view.findViewById(ResourceUtil.getId("dyb_normal_login_more"));
        mMoreIv.setOnClickListener(moreClickListener);

        mLoginTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_confirm"));
        mLoginTv.setOnClickListener(loginClickListener);

        mGuestTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_guest"));
        mGuestTv.setOnClickListener(guestClickListener);

        // 手机号登录只在配置开启时显示
        TextView phoneLoginTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_phone"));
        // Visible only when the phone login switch equals 1; any other value hides the link.
        phoneLoginTv.setVisibility(DybSdkConfig.getInstance().getLoginConfig().phoneLogin.login == 1 ? View.VISIBLE : View.GONE);
        phoneLoginTv.setOnClickListener(changeViewClickListener(AccountOperateDialog.TAG_PHONE_LOGIN));

        TextView phoneRegisterTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_phone_register"));
        phoneRegisterTv.setOnClickListener(changeViewClickListener(AccountOperateDialog.TAG_PHONE_REGISTER));

        TextView registerTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_register"));
        registerTv.setOnClickListener(changeViewClickListener(AccountOperateDialog.TAG_CUSTOM_REGISTER));

        TextView forgetTv = view.findViewById(ResourceUtil.getId("dyb_normal_login_forget"));
        forgetTv.setOnClickListener(changeViewClickListener(AccountOperateDialog.TAG_RESET_PASSWORD));

        addView(view);
    }

    /**
     * Builds one listener per target tag; the host dialog maps the tag to the view it shows next.
     */
    private OnClickListener changeViewClickListener(final String tag) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChangeView(tag);
            }
        };
    }

    /**
     * Checks run in order: request frequency, account, password, privacy consent. The first failure
     * shows its toast and stops.
     */
    View.OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The values are trimmed, so input made only of spaces counts as empty and fails the
            // checks below.
            final String name = mAccountEt.getText().toString().trim();
            final String pwd = mPasswordEt.getText().toString().trim();
            // Checked before the fields, so a throttled tap shows only the too-often toast, even
            // when the fields are empty.
            if (!RegisterAndLoginLimit.getInstance().canContinue(DybSdkMatrix.getActivity())) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_request_too_often")));
                return;
            }
            if (TextUtils.isEmpty(name)) {
                SdkUtil.toast(mContext, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                SdkUtil.toast(mContext, "请输入密码");
                return;
            }
            // A false result ends the click here, before any lock, progress dialog or request is
            // started.
            if (!isPrivacyConfirmed()) {
                return;
            }

            // Locked while the request is in flight; both callbacks unlock it.
            mLoginTv.setClickable(false);
            DybProgressDialogUtil.showProgressDialogUtil(mContext);
            // doLoginServer stores the account as the login account itself.
            UserAction.doLoginServer(name, pwd, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.info("account login succeed");
                    DybProgressDialogUtil.dismissDialog();
                    mLoginTv.setClickable(true);
                    // Passes false as the third argument, where PhoneLoginView passes
                    // userInfo.isRegister().
                    SdkManager.onUserLoginSuccess(mContext, (UserInfo) data, false);
                    // Called only after the login has been reported, so the view is closed once
                    // SdkManager has the user.
                    mOperateListener.actionFinish();
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("account login failed " + data);
                    DybProgressDialogUtil.dismissDialog();
                    mLoginTv.setClickable(true);
                    // The failure data is cast to String and shown to the player as is.
                    SdkUtil.toast(mContext, (String) data);
                }
            });
        }
    };

    /**
     * 游客登录：服务器生成账号密码并自动登录，成功后展示账号密码（GuestRegisterSuccessDlg）。
     * The guest dialog reports the login when the player saves or skips, so this dialog closes
     * first and the guest dialog is queued after its removal.
     */
    View.OnClickListener guestClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!RegisterAndLoginLimit.getInstance().canContinue(DybSdkMatrix.getActivity())) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_request_too_often")));
                return;
            }
            // A second limit, on top of the frequency check, that applies only to registration;
            // the account login path never checks it.
            RegisterTimesLimit registerTimesLimit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
            if (!registerTimesLimit.canRegister()) {
                SdkUtil.toast(mContext.getString(ResourceUtil.getString("dyb_register_limit_tips")));
                return;
            }
            if (!isPrivacyConfirmed()) {
                return;
            }

            mGuestTv.setClickable(false);
            DybProgressDialogUtil.showProgressDialogUtil(mContext);
            // The guest type sends empty account, password and code, because the server generates
            // the credentials.
            UserAction.doRegister(UserAction.REGISTER_TYPE_GUEST, "", "", "", new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.info("guest register succeed");
                    DybProgressDialogUtil.dismissDialog();
                    mGuestTv.setClickable(true);
                    // The new user goes under the key userInfo, which the guest-success dialog
                    // reads its credentials from.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userInfo", (UserInfo) data);
                    mOperateListener.actionFinish();
                    mOperateListener.showDialog(AccountOperateDialog.DIALOG_GUEST_REGISTER_SUCCESS, params);
                }

                @Override
                public void onFailed(Object data) {
                    LogUtil.info("guest register failed " + data);
                    DybProgressDialogUtil.dismissDialog();
                    mGuestTv.setClickable(true);
                    SdkUtil.toast(mContext, (String) data);
                }
            });
        }
    };

    /**
     * 已保存账号下拉列表
     */
    View.OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new popup is built on every tap; with no saved accounts only a toast is shown and
            // nothing pops up.
            List<UserInfo> accounts = UserAccountUtil.getAccounts();
            if (accounts.isEmpty()) {
                SdkUtil.toast(mContext, "暂无已保存的账号");
                return;
            }
            mAccountsPopup = new ListPopupWindow(mContext);
            mAccountsPopup.setAnchorView(mAccountLl);
            // With a modal popup, a tap outside closes it and does not reach the fields beneath.
            mAccountsPopup.setModal(true);
            // The adapter calls back into optionsListener, which is why that listener can use
            // mAccountsPopup, set just above.
            mAccountsPopup.setAdapter(new OptionsAdapter(mContext, accounts, optionsListener));
            mAccountsPopup.show();
        }
    };

    OptionsListener optionsListener = new OptionsListener() {
        @Override
        public void onClickItem(UserInfo userInfo) {
            // Fills both fields with the saved name and password, so the player can log in with
            // one more tap.
            mAccountEt.setText(userInfo.getName());
            mPasswordEt.setText(userInfo.getPwd());
            mAccountsPopup.dismiss();
        }

        @Override
        public void onDeleteItem(int position) {
            // The adapter already removed the account; the fields are emptied when they showed it.
            if (UserAccountUtil.getAccountByName(mAccountEt.getText().toString().trim()) == null) {
                mAccountEt.setText("");
                mPasswordEt.setText("");
            }
            // Closing the popup once the last account is removed leaves no empty list on screen.
            if (UserAccountUtil.getAccounts().isEmpty()) {
                mAccountsPopup.dismiss();
            }
        }
    };

    /**
     * Each time the view is shown the fields hold the last used account, if any.
     */
    @Override
    protected void clearInput() {
        // Runs the base clearing first, then overwrites the fields with saved data when any
        // exists.
        super.clearInput();
        List<UserInfo> accounts = UserAccountUtil.getAccounts();
        if (accounts.isEmpty()) {
            mAccountEt.setText("");
            mPasswordEt.setText("");
        } else {
            mAccountEt.setText(accounts.get(0).getName());
            mPasswordEt.setText(accounts.get(0).getPwd());
        }
    }
}
