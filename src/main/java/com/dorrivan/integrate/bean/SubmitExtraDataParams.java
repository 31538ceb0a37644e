/*
 * Plain holder for role data the game submits. submitType selects the event, and every other
 * field, including level and VIP, is kept as a string.
 */
package com.dorrivan.integrate.bean;

/**
 * 游戏提交的角色数据，submitType见ConstantUtil：1进入游戏，2创建角色，3角色升级，4退出游戏
 */
public class SubmitExtraDataParams {

    /**
     * No range check; values outside 1–4 are stored as given.
     */
    private int submitType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Builds a multi-line summary with each field on its own line after a Chinese label; null
        // fields print as null.
        return "提交类型：" + submitType + "\n角色ID：" + roleId + "\n角色名：" + roleName
                + "\n角色等级：" + roleLevel + "\n区服ID：" + serverId + "\n区服名：" + serverName
                + "\nVIP等级：" + vip;
    }
}
