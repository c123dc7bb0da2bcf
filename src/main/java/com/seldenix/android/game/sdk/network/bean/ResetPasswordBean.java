/*
 * After a password reset, the reply names the affected account by both its user id and its user
 * name, kept alongside BaseBean's fields.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 重置密码结果
 */
public class ResetPasswordBean extends BaseBean {

    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    private String mUserName;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
