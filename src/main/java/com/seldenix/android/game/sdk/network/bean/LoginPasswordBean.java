package com.seldenix.android.game.sdk.network.bean;

/**
 * 账号密码登录结果
 */
public class LoginPasswordBean extends LoginBaseBean {
}
