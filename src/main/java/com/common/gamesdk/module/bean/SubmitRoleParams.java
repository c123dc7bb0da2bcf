/*
 * Carries a game role's reported details (identity, level, power, server, party and guild, VIP
 * level, balance, creation time and an extras string) and passes them through Android's Parcel
 * mechanism. Eleven fields are strings, balance is a float and createTime is a long. The
 * no-argument constructor starts the strings at "" and the two numbers at 0. writeToParcel and the
 * Parcel constructor must use the same field order, because CREATOR rebuilds objects by reading
 * the values back in sequence.
 */
package com.common.gamesdk.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitRoleParams implements Parcelable {
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 游戏内的角色名称
     */
    private String roleName;
    /**
     * 游戏内的角色等级
     */
    private String roleLevel;
    /**
     * 游戏内的角色战力
     */
    private String rolePower;
    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 游戏内的帮派信息：公会名称
     */
    private String partyName;
    /**
     * vip等级
     */
    private String vipLevel;
    /**
     * 用户游戏内的余额
     */
    private float balance;
    /**
     * 公会Id
     */
    private String guildId;
    /**
     * 公会名
     */
    private String guildName;
    /**
     * 创建角色时间
     */
    private long createTime;

    /**
     * 扩展字段
     */
    private String extras;

    public SubmitRoleParams() {
        this.roleId = "";
        this.roleName = "";
        this.roleLevel = "";
        this.rolePower = "";
        this.serverId = "";
        this.serverName = "";
        this.partyName = "";
        this.vipLevel = "";
        // balance and createTime are primitives, so they start at 0 rather than empty text, and a
        // value that was never set cannot be told apart from one explicitly set to zero.
        this.balance = 0;
        this.guildId = "";
        this.guildName = "";
        this.createTime = 0;
        this.extras = "";
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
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

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Reads the fields in the same sequence that writeToParcel writes them. The float and the long
     * sit between strings, so a position mismatch would read data as the wrong type rather than
     * only swapping two string values.
     */
    protected SubmitRoleParams(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        rolePower = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        partyName = in.readString();
        vipLevel = in.readString();
        balance = in.readFloat();
        guildId = in.readString();
        guildName = in.readString();
        createTime = in.readLong();
        extras = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written, which matches the string and
        // primitive fields below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: balance goes through
        // writeFloat and createTime through writeLong, matching readFloat and readLong at the same
        // positions there.
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(rolePower);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(partyName);
        dest.writeString(vipLevel);
        dest.writeFloat(balance);
        dest.writeString(guildId);
        dest.writeString(guildName);
        dest.writeLong(createTime);
        dest.writeString(extras);
    }

    /**
     * Parcelable requires this field; createFromParcel delegates to the protected constructor, and
     * newArray returns a null-filled array of the requested size.
     */
    public static final Creator<SubmitRoleParams> CREATOR = new Creator<SubmitRoleParams>() {
        @Override
        public SubmitRoleParams createFromParcel(Parcel in) {
            return new SubmitRoleParams(in);
        }

        @Override
        public SubmitRoleParams[] newArray(int size) {
            return new SubmitRoleParams[size];
        }
    };
}
