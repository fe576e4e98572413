/*
 * Plain holder for one role's data, filled by the game through setters and read only through
 * getters. JuHeUtils.doJuHeSubmitGameData reads all eight fields, with a type string, in a single
 * report. Any field left unset stays null, and the request turns a null into an empty value.
 */
package com.gartavia.utils;

/**
 * A role's data as the game reports it.
 */
public class JuHeGameData {
    /**
     * Each field travels under a snake_case key: roleId as role_id, roleVip as role_vip,
     * roleCreateTime as role_create_time.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleVip;
    private String rolePower;
    private String roleCreateTime;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleVip() { return roleVip; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
}
