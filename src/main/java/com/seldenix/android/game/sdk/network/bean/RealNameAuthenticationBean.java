package com.seldenix.android.game.sdk.network.bean;

/**
 * 实名认证结果
 */
public class RealNameAuthenticationBean extends BaseBean {
}
