/*
 * Mutable holder of the nine role fields the game reports. All of them are strings, including
 * level, VIP, money and party, so numeric values travel as text and are never parsed here.
 * toString prints every field for logs.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 游戏上报的角色信息。submitType: ENTER_GAME / CREATE_ROLE / LEVEL_UP。
 */
public class DybRoleBean {
    /**
     * Holds one of the type names from the class note as a string, with no check that it is one of
     * them.
     */
    private String submitType;
    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleVip;
    /**
     * Role currency and party; both stay null unless the game sets them.
     */
    private String roleMoney;
    private String roleParty;

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleMoney() {
        return roleMoney;
    }

    public void setRoleMoney(String roleMoney) {
        this.roleMoney = roleMoney;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    @Override
    public String toString() {
        // Null fields print as null, so a log shows which fields the game left out.
        return "DybRoleBean{" +
                "submitType=" + submitType +
                ", roleName=" + roleName +
                ", roleId=" + roleId +
                ", serverId=" + serverId +
                ", serverName=" + serverName +
                ", roleLevel=" + roleLevel +
                ", roleVip=" + roleVip +
                ", roleMoney=" + roleMoney +
                ", roleParty=" + roleParty +
                '}';
    }
}
