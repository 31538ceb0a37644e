package com.dorrivan.integrate.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PermissionBean;

import java.util.ArrayList;
import java.util.Arrays;

@TargetApi(16)
public class PermissionUtils {
    /**
     * The result comes back through DYBSDK.onRequestPermissionsResult with the same code, so these
     * values must stay distinct.
     */
    public static final int REQUEST_LOCATION = 101;//请求位置权限
    public static final int REQUEST_EXTERNAL_STORAGE = 102;//请求存储权限
    public static final int REQUEST_CALL_PHONE = 103;//请求拨打本地电话权限
    public static final int REQUEST_CAMERA = 104;//请求访问本地相机权限
    public static final int REQUEST_READ_CONTACTS = 105;//请求访问本地联系人权限
    public static final int REQUEST_RECORD_AUDIO = 106;//请求录音权限
    /**
     * checkPermission uses this code for every automatic request, whatever the permission is.
     */
    public static final int REQUEST_READ_PHONE_STATE = 88;//请求读取手机基本信息的权限
    public static final int REQUEST_MORE_PERMISSIONS_CODE_VIDEO = 108;
    public static ArrayList<PermissionBean> mUnnoticedPermissions;

    /**
     * checkAllPermissionAndRequest walks this array in order and acts on the first missing entry
     * that can be granted at runtime only, so order sets priority.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",//GPS定位权限
            "android.permission.ACCESS_COARSE_LOCATION",//Wi-Fi或移动基站的方式获取用户错略的经纬度信息
            "android.permission.CALL_PHONE",
            "android.permission.ACCESS_FINE_LOCATION",//用这个权限定位非常精确
            "android.permission.READ_PHONE_STATE",//读取手机状态权限
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",//读存储卡权限
            "android.permission.READ_LOGS",//读取系统底层日志
            "android.permission.SYSTEM_ALERT_WINDOW",//允许应用到悬浮框
            "android.permission.READ_CONTACTS",
            "android.permission.CAMERA",
            "android.permission.CHANGE_NETWORK_STATE",//修改网络状态
            "android.permission.RECORD_AUDIO",
            "android.permission.WAKE_LOCK",//保持设备唤醒
            "android.permission.WRITE_SETTINGS",//赋予写修改系统设置权限
            "android.permission.RECEIVE_BOOT_COMPLETED"

    };

    /**
     * 在权限授权回调中没有可调用的方法，保存权限信息到消息队列中，待方法初始化后调用。
     *
     * @param permissionBean
     */
    public static void addUnnoticedPermission(PermissionBean permissionBean) {
        // The list is created lazily, and null beans are ignored.
        if (mUnnoticedPermissions == null)
            mUnnoticedPermissions = new ArrayList<>();
        if (permissionBean != null) {
            Log.i("DYB_SDK", "callback is null , save Permission info: " + permissionBean.toString());
            mUnnoticedPermissions.add(permissionBean);
        }
    }

    /**
     * 方法初始化后，将未处理的弹窗回调完成操作
     */
    public static void noticedPermission() {
        // Queued results are replayed in arrival order, then cleared so each is delivered once.
        if (mUnnoticedPermissions != null && mUnnoticedPermissions.size() > 0) {
            Log.i("DYB_SDK", "notice Permission info size： " + mUnnoticedPermissions.size());
            for (PermissionBean data : mUnnoticedPermissions) {
                DYBSDK.onRequestPermissionsResult(data.requestCode, data.permissions, data.grantResults);
            }
            mUnnoticedPermissions.clear();
        }
    }

    /**
     * 检查所有权限，检测到无此权限时动态申请
     *
     * @param activity
     * @param code
     */
    public static void checkAllPermissionAndRequest(Activity activity, int code) {
        // At most one permission is handled per call. Later missing ones are reached only by
        // calling again. Permissions that cannot be granted at runtime are passed over, and the
        // check does not go through checkPermission, which would send its own request with code
        // 88 next to this one.
        for (String permission : PERMISSIONS) {
            if (Build.VERSION.SDK_INT > 22 && isRuntimePermission(activity, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(activity, permission, code);
                break;
            }
        }
    }

    /**
     * Only a dangerous permission that the manifest declares can be granted at runtime.
     */
    private static boolean isRuntimePermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            String[] declared = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return (pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                    && declared != null && Arrays.asList(declared).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 确保有必要的权限
     *
     * @param context
     * @return true : 有权限，false : 没有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean hasPermission = true;
        // Android grants permissions at install time up to API 22, so the method reports true
        // without checking.
        if (Build.VERSION.SDK_INT <= 22) {
            Log.i("DYB_SDK", "sdk version less then 23 permission acquires permissions by default");
        } else {
            // Any nonzero result counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                Log.i("DYB_SDK", "sdk don't have permission: " + permission);

                String tip="auto request permission: " + permission;

                // The flag defaults to true when absent. This class only reads it.
                SharedPreferences spf = context.getSharedPreferences("TAN", Context.MODE_PRIVATE);
                boolean canRequestPermission = spf.getBoolean("canRequestPermission", true);

                if(canRequestPermission){
                    //一次只申请一个权限，尽量获取所有权限
                    requestPermissions((Activity) context, permission, PermissionUtils.REQUEST_READ_PHONE_STATE);
                }else {
                    tip="already request permission: READ_PHONE_STATE";
                }
                Log.i("DYB_SDK", tip);

            } else {
                Log.i("DYB_SDK", "sdk has permission: " + permission);
            }
        }
        return hasPermission;
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permission
     * @param code
     */
    public static void requestPermissions(Activity activity, String permission, int code) {
        // A single permission is wrapped in a one-element array.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }
}
