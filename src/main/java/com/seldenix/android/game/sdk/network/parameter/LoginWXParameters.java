/*
 * An immutable carrier of the WX login code and an extra Bundle for the WX login request, stored
 * exactly as passed.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 微信登录的参数
 */
public class LoginWXParameters {

    private final String mCode;
    private final Bundle mExtra;

    public LoginWXParameters(String code, Bundle extra) {
        mCode = code;
        mExtra = extra;
    }

    public String getCode() {
        return mCode;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
