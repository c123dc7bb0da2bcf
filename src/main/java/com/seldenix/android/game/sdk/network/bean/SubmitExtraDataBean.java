package com.seldenix.android.game.sdk.network.bean;

/**
 * 角色信息提交结果
 */
public class SubmitExtraDataBean extends BaseBean {
}
