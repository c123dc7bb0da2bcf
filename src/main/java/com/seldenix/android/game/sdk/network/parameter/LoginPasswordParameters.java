/*
 * An immutable carrier of the user name, password and extra Bundle for account and password login;
 * all three are stored exactly as passed, null included.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 账号密码登录的参数
 */
public class LoginPasswordParameters {

    private final String mUserName;
    private final String mPassword;
    private final Bundle mExtra;

    public LoginPasswordParameters(String userName, String password, Bundle extra) {
        mUserName = userName;
        mPassword = password;
        mExtra = extra;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
