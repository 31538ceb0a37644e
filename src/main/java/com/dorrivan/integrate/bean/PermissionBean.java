/*
 * Captures one permission-request result so it can be replayed once a listener registers.
 */
package com.dorrivan.integrate.bean;

import java.util.Arrays;

/**
 * 一次权限申请的结果，回调对象未就绪时暂存
 */
public class PermissionBean {

    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        // Arrays are stored by reference, not copied, so later changes by the caller show through.
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null array as null.
        return "PermissionBean{requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions)
                + ", grantResults=" + Arrays.toString(grantResults) + "}";
    }
}
