/*
 * An immutable carrier of the account and identity checked during password retrieval;
 * ResetPasswordParameters carries the same two fields plus the new password.
 */
package com.seldenix.android.game.sdk.network.parameter;

/**
 * 找回密码时账号校验的参数
 */
public class RetrieveAccountPasswordCheckParameters {

    private final String mAccount;
    private final String mIdentity;

    public RetrieveAccountPasswordCheckParameters(String account, String identity) {
        mAccount = account;
        mIdentity = identity;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getIdentity() {
        return mIdentity;
    }
}
