/*
 * Has no logic: every field is public and nothing checks it, so nothing ties the fields that are
 * set to mLoginType or mLoginFrom.
 */
package com.seldenix.android.game.sdk.account.login;

/**
 * 登录页面交给监听器的登录参数。
 */
public class LoginParametersHolder {

    public String mUserId;
    public String mAccount;
    public String mPassword;
    public String mLoginToken;
    public String mPhoneNumber;
    public String mDynamicCaptcha;
    public boolean mPlainText;
    /**
     * 1 - 用户名+密码，2 - 手机+验证码，3 - 令牌
     */
    public int mLoginType;
    /**
     * 2 - 普通登录页，5 - 手机登录页
     */
    public int mLoginFrom;
}
