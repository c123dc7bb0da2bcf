/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Player data reported to the channel; mType 100 enter game, 101 level up, 102 create role, 103 exit.
 */
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mGameLevel;
    public String mGameVipLevel;
    public String mServerId;
    public String mServerName;
    public String mPartyName;
    public float mBalance;
}
