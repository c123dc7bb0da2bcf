/*
 * Carries only the extra Bundle for the random account request and holds nothing else.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 随机账号请求的参数
 */
public class RegisterRandParameters {

    private final Bundle mExtra;

    public RegisterRandParameters(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
