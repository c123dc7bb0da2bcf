/*
 * An immutable carrier of the access token, open id and extra Bundle for the QQ login request; the
 * constructor takes the token first and the open id second, and both are plain strings.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * QQ登录的参数
 */
public class LoginQQParameters {

    private final String mAccessToken;
    private final String mOpenId;
    private final Bundle mExtra;

    public LoginQQParameters(String accessToken, String openId, Bundle extra) {
        mAccessToken = accessToken;
        mOpenId = openId;
        mExtra = extra;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
