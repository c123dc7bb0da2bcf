package com.seldenix.android.game.sdk.network.bean;

/**
 * 手机注册结果
 */
public class PhoneRegisterBean extends LoginBaseBean {
}
