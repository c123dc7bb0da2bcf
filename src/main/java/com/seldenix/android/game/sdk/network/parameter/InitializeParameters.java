/*
 * An immutable carrier of the uid, AToken and extra Bundle that the network initialize request
 * sends; it is a different class from the game-facing InitializeParameters in open.parameters.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 初始化请求的参数
 */
public class InitializeParameters {

    private final String mUid;
    private final String mAToken;
    private final Bundle mExtra;

    public InitializeParameters(String uid, String aToken, Bundle extra) {
        mUid = uid;
        mAToken = aToken;
        mExtra = extra;
    }

    public String getUid() {
        return mUid;
    }

    public String getAToken() {
        return mAToken;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
