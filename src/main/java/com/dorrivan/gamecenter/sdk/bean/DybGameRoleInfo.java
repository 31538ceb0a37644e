/*
 * Process-wide holder of one role's six strings. It is created on the first getInstance call, and
 * update replaces all six fields at once.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * The role the game last submitted. SubmitDataBean reads it for the role fields of a report.
 */
public class DybGameRoleInfo {
    private static DybGameRoleInfo instance;

    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleVip;

    private DybGameRoleInfo() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static DybGameRoleInfo getInstance() {
        if (instance == null) {
            instance = new DybGameRoleInfo();
        }
        return instance;
    }

    /**
     * Every field is overwritten, so passing null for one clears it rather than keeping the old
     * value.
     */
    public void update(String roleName, String roleId, String serverId, String serverName, String roleLevel, String roleVip) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
    }

    /**
     * Clearing goes through update, so all six fields become null together.
     */
    public void clear() {
        update(null, null, null, null, null, null);
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }
}
