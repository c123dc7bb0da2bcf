/*
 * An immutable carrier of the crash report text and an optional extra Bundle for the crash upload
 * request; the Bundle is held by reference, not copied.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * 崩溃日志上传的参数
 */
public class CrashUploadParameters {

    private final String mContent;
    private final Bundle mExtra;

    public CrashUploadParameters(String content, Bundle extra) {
        mContent = content;
        mExtra = extra;
    }

    public String getContent() {
        return mContent;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
