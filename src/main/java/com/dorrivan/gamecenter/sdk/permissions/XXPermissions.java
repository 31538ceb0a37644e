/*
 * Builds a permission request fluently and decides whether any system prompt is needed. The with
 * and permission calls collect names, and request checks them against the granted set. It answers
 * synchronously when all are held, and otherwise hands the whole list to a PermissionFragment. The
 * static helpers check permissions and open the app's system settings page.
 */
package com.dorrivan.gamecenter.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请
 * <p>
 * XXPermissions.with(activity).permission(...).request(callback). Permissions already held are
 * reported at once; the others are asked for through a headless PermissionFragment added to the
 * activity, which hands the system's answer to the callback.
 */
public final class XXPermissions {

    private final Activity mActivity;
    /**
     * Kept in the order added. Duplicates are not removed.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission call) {
        // When every permission is held, the callback runs at once on the calling thread and no
        // fragment is added.
        if (isHasPermission(mActivity, mPermissions.toArray(new String[0]))) {
            // The list is copied, so later permission calls on this builder do not change what the
            // callback received.
            call.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        // The full list is sent, including permissions already held, so the system answer covers
        // all of them.
        PermissionFragment.newInstance(new ArrayList<>(mPermissions)).prepareRequest(mActivity, call);
    }

    /**
     * 是否已拥有全部权限
     * <p>
     * Before Android 6 every declared permission is granted at install. From Android 10 on, saving
     * to the shared gallery goes through MediaStore and needs no storage-write permission, so that
     * one counts as held.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        // checkSelfPermission exists only from Android 6 on, so the version check must come first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                continue;
            }
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转到应用权限设置页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
