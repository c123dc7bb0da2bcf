/*
 * Role data the game reports, written through setters only. Because ParamMapper keys the map by
 * field name, renaming a field changes the key that is sent. The numeric fields are primitives, so
 * an unset dataType, roleBalance or time is 0 rather than absent, while unset strings stay null.
 */
package com.common.gamesdk.bean.params;

/**
 * 接入方角色数据；由 ParamMapper 按字段名转成 Map
 */
public class GameRoleParams {
    private int dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rolePower;
    private String roleVipLevel;
    private String roleUnionName;
    /**
     * A float, unlike the level, power and VIP fields, which are kept as strings.
     */
    private float roleBalance;
    private long roleCreateTime;
    private long roleUpLevelTime;
    private String serverId;
    private String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setRoleUnionName(String roleUnionName) {
        this.roleUnionName = roleUnionName;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleUpLevelTime(long roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
