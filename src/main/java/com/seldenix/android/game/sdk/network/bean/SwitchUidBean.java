/*
 * Adds two strings to BaseBean, a uid and a token, each with a getter and a setter and filled from
 * the server's reply.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 游戏的用户ID和令牌
 */
public class SwitchUidBean extends BaseBean {

    private String mUid;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
