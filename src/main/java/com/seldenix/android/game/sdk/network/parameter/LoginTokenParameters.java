/*
 * An immutable carrier of a login token and an extra Bundle for token login; both are stored as
 * passed and the getters return them unchanged.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 令牌登录的参数
 */
public class LoginTokenParameters {

    private final String mLoginToken;
    private final Bundle mExtra;

    public LoginTokenParameters(String loginToken, Bundle extra) {
        mLoginToken = loginToken;
        mExtra = extra;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
