/*
 * Holds one account's ID, name, token, extra data and login flag. Only the name and the login flag
 * have setters.
 */
package com.common.gamesdk.module.bean;

/**
 * 登录接口返回的账号，loginState 由客户端设置
 */
public class AccountBean {
    private String user_id;
    private String user_name;
    private String user_token;
    private String extend;
    private boolean loginState;

    public String getUserID() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public String getUserToken() {
        return user_token;
    }

    public String getExtend() {
        return extend;
    }

    public boolean getLoginState() {
        return loginState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    @Override
    public String toString() {
        // The text shows only the ID and the name, so the token, extend and loginState never
        // appear in it.
        return "AccountBean{user_id='" + user_id + "', user_name='" + user_name + "'}";
    }
}
