/*
 * Lists, as numbered text, explanations for the permissions the app's manifest requests, and on
 * confirm reports agreement through PrivacyAgreementListener. The constructor fills mContent from
 * PackageManager before initView puts it into the text view, so that order must hold. Only
 * permissions found in PERMISSIONS_EXPLAIN appear, and an explanation shared by several
 * permissions appears once.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.callback.PrivacyAgreementListener;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionPromptDialog extends Dialog {

    private TextView mContentTv;
    private TextView mConfirmTv;
    private Activity mContext;
    private String mContent = "";
    private PrivacyAgreementListener agreementListener;

    /**
     * Keys are full permission names as reported in requestedPermissions; several keys share a
     * value, e.g. the two external-storage entries and the three location entries.
     */
    public static HashMap<String, String> PERMISSIONS_EXPLAIN = null;

    static {
        PERMISSIONS_EXPLAIN = new HashMap<>();
        PERMISSIONS_EXPLAIN.put("android.permission.INTERNET", "访问网络连接及获取网络状态，可能产生GPRS流量");
        PERMISSIONS_EXPLAIN.put("android.permission.READ_PHONE_STATE", "获取设备标识信息（MAC地址/Android ID/IMEI/IMSI/硬件序列号等），用于识别设备保障账号安全");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_WIFI_STATE", "获取WiFi及网络信息状态，在更新游戏时避免使用用户流量下载");
        PERMISSIONS_EXPLAIN.put("android.permission.READ_EXTERNAL_STORAGE", "读取或写入外部存储器功能，用于存取游戏本地数据");
        PERMISSIONS_EXPLAIN.put("android.permission.WRITE_EXTERNAL_STORAGE", "读取或写入外部存储器功能，用于存取游戏本地数据");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_COARSE_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_FINE_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_MEDIA_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.RECORD_AUDIO", "使用麦克风，用于游戏内语音交流等服务");
        PERMISSIONS_EXPLAIN.put("android.permission.CAMERA", "使用摄像头，用于游戏内更换头像等服务");
    }

    public PermissionPromptDialog(@NonNull Activity context, PrivacyAgreementListener listener) {
        super(context);
        agreementListener = listener;
        mContext = context;
        initContent();
        initView();
    }

    /**
     * If the package lookup fails, the exception is printed and mContent stays empty, so the
     * dialog shows no list.
     */
    private void initContent() {

        try {
            ArrayList<String> stringList = new ArrayList<>();

            PackageInfo packageInfo =
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                            PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = packageInfo.requestedPermissions;

            // Order follows the manifest's request order; a permission with no entry gives null,
            // which TextUtils.isEmpty treats as empty, so it is skipped.
            for (String permission : requestedPermissions) {
                String perDetail = PERMISSIONS_EXPLAIN.get(permission);
                // Entries are deduplicated by text, so requesting both READ_EXTERNAL_STORAGE and
                // WRITE_EXTERNAL_STORAGE yields one line.
                if (!TextUtils.isEmpty(perDetail) && !stringList.contains(perDetail)) {
                    stringList.add(perDetail);
                }
            }

            // Numbering starts at 1; e.g. INTERNET then CAMERA gives "1、" plus the network text, a
            // newline, "2、" plus the camera text and a trailing newline.
            for (int i = 1; i <= stringList.size(); i++) {
                mContent += i + "、" + stringList.get(i - 1) + "\n";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_permission_prompt_dlg"), null);
        view.setLayoutParams(optionViewParams);
        mContentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_permission_prompt_dlg_content"));

        mContentTv.setText(mContent);

        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_permission_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the dialog closes; this is the dialog's only
                // button.
                agreementListener.onAgreePrivacy();
                PermissionPromptDialog.this.dismiss();
            }
        });

        // Not cancellable, so confirm is the only exit.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    @Override
    public void show() {

        super.show();
    }

}
