/*
 * A plain holder with public, unchecked fields; each stays null until assigned.
 */
package com.seldenix.android.game.sdk.account.register;

/**
 * 注册页面交给监听器的注册参数。
 */
public class RegisterParametersHolder {

    public String mUserName;
    public String mPassword;
}
