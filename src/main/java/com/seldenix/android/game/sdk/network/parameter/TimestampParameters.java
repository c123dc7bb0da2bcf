/*
 * Holds only the extra Bundle for the server time request; it carries no other input.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 服务器时间请求的参数
 */
public class TimestampParameters {

    private final Bundle mExtra;

    public TimestampParameters(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
