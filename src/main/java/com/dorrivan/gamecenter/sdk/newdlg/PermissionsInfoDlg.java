/*
 * Shows a dialog that cannot be cancelled and lists one PermissionInfoView for each permission
 * entry in the SDK config. Confirming first notifies the listener, then saves the privacy
 * agreement, then closes every dialog in the fragment manager. With no entries configured, the
 * same notify-and-save steps run as soon as the view is created. A touch-down on the window hides
 * the soft keyboard.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybPrivacyConfirmListener;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.view.PermissionInfoView;

import java.util.ArrayList;

/**
 * for : 权限提示
 */
public class PermissionsInfoDlg extends BaseDialogFragment {

    private TextView mConfirmTv;

    /**
     * May be null, so both places that call it check for null first.
     */
    private DybPrivacyConfirmListener confirmListener;
    private LinearLayout mContainerLl;

    public void setConfirmListener(DybPrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置键盘事件
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        // Touching outside does nothing, and the key listener below swallows the back key. Confirm
        // is the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back for every key action, down and up alike. All other keys return
                // false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        View view = inflater.inflate(ResourceUtil.getLayout("dyb_permissions_info_dlg"), container);

        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_permissions_confirm"));
        mContainerLl = view.findViewById(ResourceUtil.getId("dyb_permissions_container"));

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: notify the listener, save the agreement locally, then dismiss all dialogs
                // held by this fragment manager, including any that opened this one.
                if (confirmListener != null)
                    confirmListener.onConfirm();

                // 保存到本地
                PrivacyStateUtil.setAgreePrivacy(getActivity());

                // 关闭所有对话框
                FragmentManagerDlgUtils.dismissAll(PermissionsInfoDlg.this.getFragmentManager());
            }
        });


        // 动态添加权限info
        ArrayList<DybSdkConfig.PowerConfig> arrayList = DybSdkConfig.getInstance().getPowerConfig();
        // With no permission entries configured, the dialog closes at once after telling the
        // listener and saving the agreement, as the confirm button does.
        if (arrayList != null && arrayList.size() > 0) {
            // Rows are added in the config list's order, one view for each entry.
            for (DybSdkConfig.PowerConfig powerConfig : arrayList) {
                mContainerLl.addView(new PermissionInfoView(getActivity(), powerConfig));
            }
        } else {
            if (confirmListener != null)
                confirmListener.onConfirm();
            PrivacyStateUtil.setAgreePrivacy(getActivity());
            setShowsDialog(false); // dismiss() drops the dialog before it is given this view
            dismiss();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // For example, a 2400x1080 landscape screen gives a 1920x918 window, and a 1080x2400
            // portrait screen gives 918x1440.
            int[] wh = SdkUtil.getScreenWidthAndHeight(getActivity());
            if (SdkUtil.isScreenLandscape(getActivity())) { // 横屏
                dialog.getWindow().setLayout((int) (wh[0] * 0.8), (int) (wh[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (wh[0] * 0.85), (int) (wh[1] * 0.6));
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Ignores the argument and always passes false, so no caller can make this dialog
        // cancelable.
        super.setCancelable(false);

    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // getActivity() must be non-null when a touch arrives. Returning false lets the touch
            // carry on to other handlers after the keyboard is hidden.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN && manager.isActive()) {
                if (v != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

}
