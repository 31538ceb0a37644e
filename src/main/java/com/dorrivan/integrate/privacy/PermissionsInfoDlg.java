/*
 * Lists the permissions described by PrivacyConfig, one PermissionInfoView row each, in a dialog
 * that neither the back key nor an outside touch can close. Its single confirm button finishes the
 * consent flow: it runs the listener handed over from the agreement prompt, records agreement
 * through PrivacyStateUtil, and then closes every dialog that FragmentManagerDlgUtils has shown.
 */
package com.dorrivan.integrate.privacy;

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

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;

public class PermissionsInfoDlg extends BaseDialogFragment {

    private TextView mConfirmTv;
    private LinearLayout mContainerLl;
    /**
     * Set by PrivacyAgreementPromptDlg before showing; if it stays null, confirming only records
     * agreement and closes the dialogs.
     */
    private PrivacyConfirmListener confirmListener;

    public void setConfirmListener(PrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_permissions_info_dlg"),
                container);
        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_permissions_confirm"));
        mContainerLl = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_permissions_container"));

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    // The listener runs before setAgreePrivacy is called, so agreement is not yet
                    // recorded while it runs.
                    confirmListener.onConfirm();
                }
                PrivacyStateUtil.setAgreePrivacy(getActivity());
                // Closes this dialog and any other dialog still attached under a tag that
                // FragmentManagerDlgUtils has recorded.
                FragmentManagerDlgUtils.dismissAll(getFragmentManager());
            }
        });

        ArrayList<PrivacyConfig.PowerConfig> powerConfigArrayList = PrivacyConfig.getInstance().getPowerConfig();
        // A null or empty list adds no rows, leaving the container with only what the layout
        // already holds.
        if (powerConfigArrayList != null && powerConfigArrayList.size() > 0){
            for (PrivacyConfig.PowerConfig config : powerConfigArrayList){
                PermissionInfoView permissionInfoView = new PermissionInfoView(getActivity(),config);
                mContainerLl.addView(permissionInfoView);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] point = DeviceUtil.getScreenWidthAndHeight(getActivity());
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                // Landscape takes 80% by 85% of the screen, portrait 85% by 60%; 1080x2340
                // portrait gives 918x1404.
                dialog.getWindow().setLayout((int) (point[0] * 0.8), (int) (point[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (point[0] * 0.85), (int) (point[1] * 0.60));
            }
        }
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the soft keyboard on a touch-down and returns false so the touch still passes
            // through.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive() && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored so the fragment stays non-cancelable.
        super.setCancelable(false);
    }
}
