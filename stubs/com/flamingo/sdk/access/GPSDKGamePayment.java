/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * One purchase: item, price in yuan, order serial number and the player.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mItemId;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public float mRate;
    public String mSerialNumber;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public Activity mCurrentActivity;
}
