/*
 * A mutable bean through which the game reports role data, covering player, VIP level, balance,
 * union, server and registration details, all as strings. Every field starts null and stays null
 * until something assigns it. SubmitExtraDataParameters carries an instance to the submit request
 * by reference, so later changes to the bean are still visible there.
 */
package com.seldenix.android.game.sdk.open.parameters;

import com.seldenix.android.game.base.annotation.KeepIt;

/**
 * 游戏提交的角色信息
 */
@KeepIt
public class ExtraDataParameters {

    private String mPlayerId;
    private String mPlayerName;
    /**
     * Levels, power and balance are kept as strings, so the game formats the numbers itself;
     * nothing in this class parses them or checks their range.
     */
    private String mPlayerLevel;
    private String mPlayerPower;
    private String mVipLevel;
    private String mBalance;
    private String mUnionId;
    private String mUnionName;
    private String mServerId;
    private String mServerName;
    private String mRegTime;
    private String mSign;

    public String getPlayerId() {
        return mPlayerId;
    }

    /**
     * Each setter stores its value as given, accepting null and empty strings, and a later call
     * silently overwrites the earlier value.
     */
    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public String getPlayerLevel() {
        return mPlayerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        mPlayerLevel = playerLevel;
    }

    public String getPlayerPower() {
        return mPlayerPower;
    }

    public void setPlayerPower(String playerPower) {
        mPlayerPower = playerPower;
    }

    public String getVipLevel() {
        return mVipLevel;
    }

    public void setVipLevel(String vipLevel) {
        mVipLevel = vipLevel;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String balance) {
        mBalance = balance;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public String getUnionName() {
        return mUnionName;
    }

    public void setUnionName(String unionName) {
        mUnionName = unionName;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRegTime() {
        return mRegTime;
    }

    public String getSign() {
        return mSign;
    }
}
