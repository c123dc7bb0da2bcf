/*
 * An immutable carrier of the phone number, type and extra Bundle for the SMS code request; values
 * are stored as given with no validation, and the Bundle stays shared with the caller.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 短信验证码请求的参数，type 1为登录，其他为注册
 */
public class DynamicCaptchaParameters {

    private final String mPhoneNumber;
    private final int mType;
    private final Bundle mExtra;

    public DynamicCaptchaParameters(String phoneNumber, int type, Bundle extra) {
        mPhoneNumber = phoneNumber;
        mType = type;
        mExtra = extra;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getType() {
        return mType;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
