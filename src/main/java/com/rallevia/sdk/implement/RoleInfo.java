/*
 * A plain holder for a player's role data. AIHelp.updateUserInfo reads its level, user id, user
 * name and server id to build the AIHelp user profile. Fields stay 0 or null until they are set.
 */
package com.rallevia.sdk.implement;

public class RoleInfo {
    private int level;
    private String roleId;
    private String userId;
    private String serverId;
    private String userName;



    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
