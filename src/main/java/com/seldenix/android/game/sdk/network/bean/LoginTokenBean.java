package com.seldenix.android.game.sdk.network.bean;

/**
 * 令牌登录结果
 */
public class LoginTokenBean extends LoginBaseBean {
}
