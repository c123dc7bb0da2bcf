/*
 * Password login request helper. Its behaviour comes from LoginBaseNetworkHelper, and the type
 * argument makes its listener receive LoginPasswordBean replies.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;

import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;

/**
 * 账号密码登录
 */
public class LoginPasswordNetworkHelper extends LoginBaseNetworkHelper<LoginPasswordBean> {

    public LoginPasswordNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }
}
