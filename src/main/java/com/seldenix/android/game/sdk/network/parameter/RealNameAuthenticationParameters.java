/*
 * An immutable carrier of the real name, identity and login token for the real-name request;
 * IdentityActivity fills the token from CurrentLoginedUser, and there is no extra Bundle.
 */
package com.seldenix.android.game.sdk.network.parameter;

/**
 * 实名认证的参数
 */
public class RealNameAuthenticationParameters {

    private final String mRealName;
    private final String mIdentity;
    private final String mToken;

    public RealNameAuthenticationParameters(String realName, String identity, String token) {
        mRealName = realName;
        mIdentity = identity;
        mToken = token;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public String getToken() {
        return mToken;
    }
}
