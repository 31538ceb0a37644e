package com.dorrivan.gamecenter.sdk.permissions;

import java.util.List;

/**
 * 权限请求结果回调
 */
public interface OnPermission {

    /**
     * 有权限被授予
     *
     * @param granted 已授予的权限
     * @param all     是否全部授予
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * 有权限被拒绝
     *
     * @param denied 被拒绝的权限
     * @param never  是否有权限被永久拒绝（不再询问）
     */
    void noPermission(List<String> denied, boolean never);
}
