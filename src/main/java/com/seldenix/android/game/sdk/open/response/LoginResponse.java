/*
 * The value handed to the game after login; uid and token are set once in the constructor, and no
 * setters exist.
 */
package com.seldenix.android.game.sdk.open.response;

/**
 * 登录成功后交给游戏的结果：游戏的用户ID和令牌。
 */
public class LoginResponse {

    private String mUid;
    private String mToken;

    public LoginResponse(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}
