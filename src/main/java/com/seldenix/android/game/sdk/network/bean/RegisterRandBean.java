/*
 * Carries a server-generated user name and password pair on top of BaseBean's result, code and
 * message. Both values can be read and written.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 随机生成的注册账号和密码
 */
public class RegisterRandBean extends BaseBean {

    private String mUserName;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    private String mPassword;

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
