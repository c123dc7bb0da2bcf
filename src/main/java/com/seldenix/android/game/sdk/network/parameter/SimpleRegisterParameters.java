/*
 * An immutable carrier of the account name, password and extra Bundle for account registration; it
 * has the same shape as LoginPasswordParameters but is a separate type, so the compiler keeps
 * register and login arguments apart.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 账号注册的参数
 */
public class SimpleRegisterParameters {

    private final String mAccount;
    private final String mPassword;
    private final Bundle mExtra;

    public SimpleRegisterParameters(String account, String password, Bundle extra) {
        mAccount = account;
        mPassword = password;
        mExtra = extra;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
