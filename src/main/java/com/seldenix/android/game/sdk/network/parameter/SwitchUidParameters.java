/*
 * An immutable carrier of the atoken and an extra Bundle for the switch-uid request, stored as
 * passed with no checking.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 获取游戏用户ID的参数
 */
public class SwitchUidParameters {

    private final String mAtoken;
    private final Bundle mExtra;

    public SwitchUidParameters(String atoken, Bundle extra) {
        mAtoken = atoken;
        mExtra = extra;
    }

    public String getAtoken() {
        return mAtoken;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
