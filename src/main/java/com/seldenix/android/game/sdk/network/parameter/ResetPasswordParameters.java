/*
 * An immutable carrier of the account, identity and new password for the password reset request;
 * it has no extra Bundle, and the values are stored as given.
 */
package com.seldenix.android.game.sdk.network.parameter;

/**
 * 重置密码的参数
 */
public class ResetPasswordParameters {

    private final String mAccount;
    private final String mIdentity;
    private final String mPassword;

    public ResetPasswordParameters(String account, String identity, String password) {
        mAccount = account;
        mIdentity = identity;
        mPassword = password;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public String getPassword() {
        return mPassword;
    }
}
