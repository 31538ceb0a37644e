/*
 * Receives the request code together with matching permission and grant arrays.
 */
package com.dorrivan.integrate.permission;

/**
 * PermissionFragment的权限申请结果回调；未申请任何权限时两个数组为空
 */
public interface OnPermission {

    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
