package com.seldenix.android.game.sdk.network.bean;

/**
 * 微信登录结果
 */
public class LoginWXBean extends LoginBaseBean {
}
