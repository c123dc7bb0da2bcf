package com.seldenix.android.game.sdk.network.bean;

/**
 * 账号注册结果
 */
public class SimpleRegisterBean extends LoginBaseBean {
}
