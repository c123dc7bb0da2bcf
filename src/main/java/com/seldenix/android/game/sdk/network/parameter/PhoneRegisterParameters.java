/*
 * An immutable carrier of the mobile number, password, SMS code and extra Bundle for phone
 * registration.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 手机注册的参数
 */
public class PhoneRegisterParameters {

    private final String mMobile;
    private final String mPassword;
    /**
     * The constructor order is mobile, password, code, all of them strings, so a swapped argument
     * still compiles without complaint.
     */
    private final String mCode;
    private final Bundle mExtra;

    public PhoneRegisterParameters(String mobile, String password, String code, Bundle extra) {
        mMobile = mobile;
        mPassword = password;
        mCode = code;
        mExtra = extra;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getCode() {
        return mCode;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
