/*
 * Stand-in for the QQ and WeChat sign-in services' configuration (a sign-in service is not
 * rebuilt): it only keeps the app ids it is given.
 */
package com.seldenix.socialsdk.model;

import android.content.Context;

public class SocialSdkConfig {

    private final Context mContext;
    private String mQQAppId;
    private String mWeChatAppId;
    private boolean mDebug;

    public SocialSdkConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public SocialSdkConfig qq(String appId) {
        mQQAppId = appId;
        return this;
    }

    public SocialSdkConfig wechat(String appId) {
        mWeChatAppId = appId;
        return this;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public String getWeChatAppId() {
        return mWeChatAppId;
    }

    public SocialSdkConfig setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }
}
