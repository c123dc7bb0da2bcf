/*
 * An immutable carrier of the phone number, dynamic captcha code and extra Bundle for phone code
 * login; nothing is validated or copied, so the Bundle stays shared with the caller.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 手机验证码登录的参数
 */
public class LoginPhoneParameters {

    private final String mPhone;
    private final String mDynamicCaptcha;
    private final Bundle mExtra;

    public LoginPhoneParameters(String phone, String dynamicCaptcha, Bundle extra) {
        mPhone = phone;
        mDynamicCaptcha = dynamicCaptcha;
        mExtra = extra;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getDynamicCaptcha() {
        return mDynamicCaptcha;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
