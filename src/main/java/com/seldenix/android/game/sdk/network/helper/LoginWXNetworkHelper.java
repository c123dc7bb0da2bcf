/*
 * Declares the WX login request as a LoginBaseNetworkHelper bound to LoginWXBean, so all request
 * behavior comes from the base class.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;

import com.seldenix.android.game.sdk.network.bean.LoginWXBean;

/**
 * 微信登录
 */
public class LoginWXNetworkHelper extends LoginBaseNetworkHelper<LoginWXBean> {

    public LoginWXNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }
}
