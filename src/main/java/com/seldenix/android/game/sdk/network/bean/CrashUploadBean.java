package com.seldenix.android.game.sdk.network.bean;

/**
 * 崩溃日志上传结果
 */
public class CrashUploadBean extends BaseBean {
}
