/*
 * Asks the user to turn on notifications, in a dialog that the back key and outside touches cannot
 * close. Confirm opens the notification settings through JGPushUtil; refuse adds one to a refusal
 * count kept in the "NotificationConfig" preferences. canShow reads that count and a last-shown
 * timestamp to allow the prompt at most once every two days and never after three refusals, and it
 * stamps the time itself whenever it answers true.
 */
package com.dorrivan.integrate.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.JGPushUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class NotificationPromptDlg extends BaseDialogFragment {

    private TextView mRefuseTv,mConfirmTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the prompt open until one of its two buttons is
                // tapped.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getActivity(), "dyb_rh_color_transparent"));
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_notification_dlg"),
                container);
        mRefuseTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_notification_refuse"));
        mRefuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuse();
            }
        });
        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_notification_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        return view;
    }

    private void onConfirm(){
        // The settings screen is opened only while the fragment is attached to an activity; the
        // dialog is dismissed either way.
        if(getActivity() != null){
            JGPushUtil.goToNotificationSetting(getActivity());
        }
        dismissAllowingStateLoss();
    }

    private void onRefuse(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE);
        // A stored count of 2 becomes 3 here, after which canShow always returns false.
        int refuseCount = sharedPreferences.getInt("refuseCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("refuseCount",refuseCount + 1);
        editor.apply();
        dismissAllowingStateLoss();
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the soft keyboard on a touch-down on the window and returns false so the touch
            // is not consumed.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive() && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    public static boolean canShow(Context context){
        if (context != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE);
            // The time is kept in seconds; with none stored it reads 0, so the first check
            // compares against the whole epoch-seconds value and passes.
            long lastShowTime = sharedPreferences.getLong("lastShowTime", 0);
            int refuseCount = sharedPreferences.getInt("refuseCount", 0);
            if (refuseCount >= 3){//拒绝次数达到3次
                return false;
            }else{
                // 2 * 24 * 60 * 60 is 172800 seconds, two days: after a showing at second t, a
                // call at t + 100000 returns false and one at t + 172800 returns true.
                if(System.currentTimeMillis() / 1000 - lastShowTime >= 2 * 24 * 60 * 60){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Stamping the time here makes each true answer count as a showing, whether or
                    // not the caller then shows the dialog.
                    editor.putLong("lastShowTime",System.currentTimeMillis() / 1000);
                    editor.apply();
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            return false;
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] point = DeviceUtil.getScreenWidthAndHeight(getActivity());
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                // Landscape takes 80% by 85% of the screen, portrait 85% by 60%; a 1080x2340
                // portrait screen gives 918x1404.
                dialog.getWindow().setLayout((int) (point[0] * 0.8), (int) (point[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (point[0] * 0.85), (int) (point[1] * 0.60));
            }
        }
    }
}
