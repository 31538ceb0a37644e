/*
 * Non-cancelable dialog shown after an update download fails. startFragment passes the URL in the
 * arguments, onCreate reads it back, onStart sizes the window and onCreateView wires three
 * buttons. Retry reopens UpdateDlgFragment with the same URL, browser hands the URL to an external
 * viewer, and exit ends the process.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 更新包下载失败：重新下载、用浏览器下载或退出游戏（强制更新，不可取消）
 */
public class UpdateFailFragment extends DialogFragment {

    private static final String ARG_PARAM_URL = "url";

    private String downloadUrl;

    public static void startFragment(Activity activity, String url) {
        UpdateFailFragment fragment = new UpdateFailFragment();
        // Back presses and outside taps cannot close it; the only ways out are the three buttons.
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw. The tag is empty.
        activity.getFragmentManager()
                .beginTransaction()
                .add(fragment, "")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment recreation, so the URL is read from them; a missing value
        // becomes an empty string.
        downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 60% of the screen in landscape and 90% in portrait, so a 1080 px wide
            // portrait screen gives 972 px. The height wraps the content.
            double size = UserAuthUtils.isScreenLandscape(getActivity()) ? 0.6 : 0.9;
            dialog.getWindow().setLayout((int) (dm.widthPixels * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content view, which
        // DialogFragment sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_fail_layout"), container);
        Button btnRetry = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_fail_btn_retry"));
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDlgFragment.startFragment(getActivity(), downloadUrl, "");
                // The new download dialog is added before this one is dismissed.
                dismissAllowingStateLoss();
            }
        });
        Button btnBrowser = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_fail_btn_browser"));
        btnBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open, so the player can still retry or exit after coming back
                // from the browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        Button btnExit = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_fail_btn_exit"));
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process with status 0; no activity is finished first.
                System.exit(0);
            }
        });
        return view;
    }
}
