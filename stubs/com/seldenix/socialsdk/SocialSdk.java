/*
 * Stand-in for the QQ and WeChat sign-in services (a sign-in service is not rebuilt): it keeps the
 * configuration the SDK initializes it with and signs the device's person in at once.
 */
package com.seldenix.socialsdk;

import android.app.Activity;

import com.seldenix.socialsdk.model.SocialSdkConfig;

import java.util.UUID;

public class SocialSdk {

    private static SocialSdkConfig sConfig;

    public static void init(SocialSdkConfig config) {
        sConfig = config;
    }

    public static final int QQ = 1;
    public static final int WECHAT = 2;

    /** The person signed in on this device, the same for the whole process. */
    private static final String sPerson = UUID.randomUUID().toString().replace("-", "");

    /**
     * A sign-in's answer: QQ gives an access token and an open id, WeChat an authorization code.
     */
    public interface OnLoginListener {
        void onSuccess(String accessToken, String openId, String code);

        void onFailure(String message);
    }

    /**
     * The person agrees at once. A platform that was not initialized with an app id fails. The
     * WeChat code stands for the person, since there is no WeChat server to exchange it with.
     */
    public static void login(Activity activity, int platform, OnLoginListener listener) {
        String appId = sConfig == null ? null : platform == QQ ? sConfig.getQQAppId() : sConfig.getWeChatAppId();
        if (appId == null || appId.isEmpty()) {
            listener.onFailure("登录服务未初始化");
        } else if (platform == QQ) {
            listener.onSuccess(UUID.randomUUID().toString().replace("-", ""), "qq" + sPerson, null);
        } else {
            listener.onSuccess(null, null, "wx" + sPerson);
        }
    }
}
