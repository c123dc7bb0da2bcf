/*
 * Holds only the extra Bundle for the version check request; it carries no other input.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 版本检查请求的参数
 */
public class UpgradeParameters {

    private final Bundle mExtra;

    public UpgradeParameters(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
