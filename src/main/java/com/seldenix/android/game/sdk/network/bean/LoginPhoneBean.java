package com.seldenix.android.game.sdk.network.bean;

/**
 * 手机验证码登录结果
 */
public class LoginPhoneBean extends LoginBaseBean {
}
