/*
 * QQ login request helper. Its behaviour comes from LoginBaseNetworkHelper, and its listener
 * receives LoginQQBean replies.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;

import com.seldenix.android.game.sdk.network.bean.LoginQQBean;

/**
 * QQ登录
 */
public class LoginQQNetworkHelper extends LoginBaseNetworkHelper<LoginQQBean> {

    public LoginQQNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }
}
