/*
 * Shows a "welcome back" dialog for a remembered account and logs it in automatically after a
 * three-second countdown, unless the user taps switch account first. onCreate reads the account
 * name, password and verify token from the arguments and builds the timer, and onCreateView starts
 * it. When the count reaches zero, autoLogin calls UserAction.doAutoLogin. On success it stores
 * the account, reports the login to SdkManager and closes. On failure it clears that account's
 * token, logs out all accounts and restarts the login flow through SdkManager.login. Tapping
 * switch account instead dismisses the open dialogs and opens the normal login dialog.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.MyCountDownTimer;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.view.account.AccountOperateDialog;

import org.json.JSONException;

public class AutoLoginDlg extends BaseDialogFragment {

    private TextView mSwitchTv;
    private TextView mUserInfoTv;
    private ImageView mLoggingIcon;

    /**
     * Filled from the arguments in onCreate, which must carry "name", "pwd" and "verifyToken", and
     * read later by the view setup and the login callbacks.
     */
    private String name;
    private String pwd;
    private String verifyToken;

    private static final long COUNT_DOWN_TIME = 3000;
    private MyCountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 自动登录
        Bundle args = getArguments();
        name = args.getString("name");
        pwd = args.getString("pwd");
        verifyToken = args.getString("verifyToken");

        // 设置时长为3秒的倒计时，间隔1000ms执行一次
        timer = new MyCountDownTimer(COUNT_DOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so a tick with 2400 ms left shows "(2)", and one
                // with 850 ms left gives 0 and starts the login from this tick.
                long time = millisUntilFinished / 1000;
                mSwitchTv.setText("切换账号(" + time + ")");

                if (time == 0) {
                    cancel(); // the timer's own onFinish would log in a second time
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                autoLogin();
            }
        };
    }

    /**
     * A tap here abandons the automatic login and opens AccountOperateDialog with TAG_NORMAL_LOGIN
     * so the user can pick another account.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            LogUtil.info("user cancel auto login");

            FragmentManagerDlgUtils.dismissAll(getFragmentManager());

            AccountOperateDialog accountDlg = new AccountOperateDialog();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", AccountOperateDialog.TAG_NORMAL_LOGIN);   // 进入普通登录弹窗
            accountDlg.setArguments(bundle);
            // The new dialog is shown through the activity's fragment manager, not the one this
            // fragment was reached through.
            FragmentManagerDlgUtils.showDialog(getActivity().getFragmentManager(), accountDlg, "AccountOperateDialog");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景

        // Unlike the other dialogs, the layout lookup receives the activity directly rather than
        // relying on ResourceUtil being initialised beforehand.
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_auto_login_dlg", getActivity()), container);

        mLoggingIcon = view.findViewById(ResourceUtil.getId("dyb_auto_login_icon"));
        Glide.with(getActivity())
                .load(ResourceUtil.getMipmap("dyb_logging"))
                .into(mLoggingIcon);

        mUserInfoTv = view.findViewById(ResourceUtil.getId("dyb_auto_login_info"));
        // The name shown here is the one later sent to doAutoLogin, so the greeting always matches
        // the account being logged in.
        mUserInfoTv.setText("欢迎回来， " + name);

        mSwitchTv = view.findViewById(ResourceUtil.getId("dyb_auto_login_switch"));
        mSwitchTv.setOnClickListener(onClickListener);

        // 开启倒计时
        timer.start();

        return view;
    }

    /**
     * The progress dialog opened here is closed at the start of both callbacks, so it stays up
     * only while the request is pending.
     */
    private void autoLogin() {

        DybProgressDialogUtil.showProgressDialogUtil(getActivity());

        // Only the name and verify token go to the server. The locally held password is used only
        // on success.
        UserAction.doAutoLogin(name, verifyToken, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    LogUtil.info("auto login success");

                    // 关闭加载框
                    DybProgressDialogUtil.dismissDialog();

                    // The success result is expected to be a UserInfo. If its password is empty,
                    // the password from the arguments is put in before the account is saved.
                    UserInfo item = (UserInfo) obj;

                    // 返回结果中没有密码时，使用本地保存的密码
                    if (TextUtils.isEmpty(item.getPwd()))
                        item.setPwd(pwd);

                    // The account is saved before SdkManager is told of the login, so the stored
                    // account is already current when the success handling runs.
                    UserAccountUtil.setLoginAccount(item);

                    // Both callbacks use the activity held by DybSdkMatrix for follow-up work
                    // rather than this fragment's own activity.
                    SdkManager.onUserLoginSuccess(DybSdkMatrix.getActivity(), item, false);

                    dismissAllowingStateLoss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Object obj) {
                try {
                    LogUtil.info("auto login failed " + obj.toString());

                    // 关闭加载框
                    DybProgressDialogUtil.dismissDialog();

                    SdkUtil.toast(DybSdkMatrix.getActivity(), "自动登录失败，请重新登录~");

                    // 清除该账号的登录令牌，退出所有账号后重新登录
                    UserInfo userInfo = UserAccountUtil.getAccountByName(name);
                    // The stored entry is removed, its token cleared, and the entry added back.
                    // This keeps the account in the saved list but without a token for the next
                    // attempt.
                    UserAccountUtil.removeJSON(userInfo);
                    userInfo.setVerifyToken("");
                    UserAccountUtil.addAccount(userInfo);
                    // After every account is logged out, SdkManager.login restarts the login flow
                    // before this dialog closes.
                    UserAccountUtil.logoutAllAccount();

                    SdkManager.login(DybSdkMatrix.getActivity());
                    dismissAllowingStateLoss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops the countdown so that autoLogin cannot fire after the dialog has closed.
        timer.cancel();
    }

}
