/*
 * A dialog that cannot be cancelled and shows a newly created guest account's name and password,
 * offering to save them as an image or to skip. Both routes end in notifyLoginSuccess, which logs
 * the user in and closes the dialog. Saving first makes sure the app can write to external
 * storage, asking for it if needed. It then captures the dialog window's drawing cache as a bitmap
 * and writes it to the gallery through PictureUtil. If saving fails or permission is denied, a
 * toast asks the user to take a screenshot by hand, and the dialog stays open unless login was
 * already notified.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment;
import com.dorrivan.gamecenter.sdk.permissions.OnPermission;
import com.dorrivan.gamecenter.sdk.permissions.XXPermissions;
import com.dorrivan.gamecenter.sdk.utils.PictureUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.util.List;

public class GuestRegisterSuccessDlg extends BaseDialogFragment {

    TextView mUserNameTv;
    TextView mPasswordTv;
    TextView mSureTv;
    TextView mSkipTv;
    UserInfo mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        // The drawing cache is enabled on the decor view from the start, and save enables it again
        // on the root view before reading it.
        getDialog().getWindow().getDecorView().setDrawingCacheEnabled(true);
        getDialog().getWindow().getDecorView().buildDrawingCache();
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(
                ResourceUtil.getLayout("dyb_guest_register_success_dlg"),
                container);
        mUserNameTv = view.findViewById(ResourceUtil.getId("dyb_guest_register_username"));
        mPasswordTv = view.findViewById(ResourceUtil.getId("dyb_guest_register_password"));
        mSureTv = view.findViewById(ResourceUtil.getId("dyb_guest_register_save"));
        mSkipTv = view.findViewById(ResourceUtil.getId("dyb_guest_register_skip"));
        // Requires arguments that carry a "userInfo" entry; the name and password shown come from
        // it.
        mUserInfo = (UserInfo) getArguments().getSerializable("userInfo");
        mUserNameTv.setText(String.format("账号: %s", mUserInfo.getName()));
        mPasswordTv.setText(String.format("密码: %s", mUserInfo.getPwd()));
        mSureTv.setOnClickListener(savePictureListener);
        mSkipTv.setOnClickListener(skipListener);
        return view;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Any call makes the dialog non-cancelable, so it can only be left through save or skip.
        super.setCancelable(false);
    }

    /**
     * A press anywhere in the dialog window hides the soft keyboard without consuming the touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN ){//点击事件
                if(imm.isActive() && v != null){//v可能为null
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
            }
            return false;//不消费事件
        }
    };

    View.OnClickListener savePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savePicture();
        }
    };

    View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyLoginSuccess();
        }
    };

    /**
     * 保存截图
     */
    private void savePicture() {
        // If write permission is already held, it saves at once; otherwise it requests the
        // permission and saves only when the request reports a grant.
        if (XXPermissions.isHasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            save();
        } else {
            XXPermissions.with(getActivity())
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // Saves on any grant callback without checking the all flag.
                            save();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            // On denial only a toast is shown, and the dialog stays open so the
                            // user can still skip.
                            SdkUtil.toast(getActivity(), "未授予存储权限，请您手动截图保存！");
                        }
                    });
        }

    }

    private void save() {
        try {
            // Captures the dialog window's root view, so the bitmap shows the account name and
            // password on screen.
            View view = getDialog().getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            Uri uri = PictureUtil.saveImageToGallery(getActivity(), bitmap);
            // Login is completed as soon as the image is stored, before the success toast. An
            // exception thrown before this line skips the login, so the dialog stays open.
            notifyLoginSuccess();
            System.out.println("save success: " + uri.toString());
            SdkUtil.toast(getActivity(), "账号信息已保存至相册~");
        } catch (Exception e) {
            System.out.println("save failed: " + e.getMessage());
            SdkUtil.toast(getActivity(), "保存失败，请您手动截图保存！");
        }
    }

    /**
     * Shared ending for skip and a successful save: logs the guest user in, then closes the
     * dialog, even if its state has already been saved.
     */
    private void notifyLoginSuccess() {
        SdkManager.onUserLoginSuccess(getActivity(), mUserInfo);
        dismissAllowingStateLoss();
    }
}
