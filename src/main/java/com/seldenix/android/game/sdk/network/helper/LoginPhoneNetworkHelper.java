/*
 * Phone code login request helper. Its behaviour comes from LoginBaseNetworkHelper, and its
 * listener receives LoginPhoneBean replies.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;

import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;

/**
 * 手机验证码登录
 */
public class LoginPhoneNetworkHelper extends LoginBaseNetworkHelper<LoginPhoneBean> {

    public LoginPhoneNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }
}
