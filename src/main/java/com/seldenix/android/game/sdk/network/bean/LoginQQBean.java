package com.seldenix.android.game.sdk.network.bean;

/**
 * QQ登录结果
 */
public class LoginQQBean extends LoginBaseBean {
}
