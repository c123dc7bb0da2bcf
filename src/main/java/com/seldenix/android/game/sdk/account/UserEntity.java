/*
 * Holds one saved login as fixed values that are set once in the constructor and only read
 * afterwards. UserDAO.query builds each one from a row's aid, account, phone, login_token and
 * login_time columns, in that order.
 */
package com.seldenix.android.game.sdk.account;

import android.text.TextUtils;

/**
 * 登录历史中的一个账号：UserDAO 的一行。
 */
public class UserEntity {

    private String mUserId;
    private String mAccount;
    private String mPhone;
    private String mLoginToken;
    /**
     * Milliseconds since the epoch, because UserDAO stores System.currentTimeMillis() here; the
     * history lists are sorted newest first on this value.
     */
    private long mLoginTime;

    public UserEntity(String userId, String account, String phone, String loginToken, long loginTime) {
        mUserId = userId;
        mAccount = account;
        mPhone = phone;
        mLoginToken = loginToken;
        mLoginTime = loginTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    /**
     * The account name, or the phone number for an account that has no name.
     */
    public String getDisplayAccount() {
        // TextUtils.isEmpty counts both null and "" as empty, and the phone it falls back to may
        // itself be null.
        return TextUtils.isEmpty(mAccount) ? mPhone : mAccount;
    }
}
