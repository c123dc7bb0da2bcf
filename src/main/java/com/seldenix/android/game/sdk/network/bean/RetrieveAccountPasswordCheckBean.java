package com.seldenix.android.game.sdk.network.bean;

/**
 * 找回密码的账号校验结果
 */
public class RetrieveAccountPasswordCheckBean extends BaseBean {
}
