/*
 * Wraps android.util.Log with one static debug switch. The debug_ methods check it and return
 * without logging when it is off, while i and e log unconditionally. Overloads without a tag use
 * CommonSDK.
 */
package com.common.gamesdk.common.utils_base.utils;

import android.util.Log;

/**
 * 日志工具：debug_* 仅在调试模式下输出，其余总是输出
 */
public class LogUtils {
    private static final String TAG = "CommonSDK";
    /**
     * Shared by every caller in the process, and off until setDebugLogModel(true) is called.
     */
    private static boolean debugLogModel = false;

    public static void setDebugLogModel(boolean isDebugLog) {
        debugLogModel = isDebugLog;
    }

    public static boolean getDebugLogModel() {
        return debugLogModel;
    }

    public static void debug_d(Object msg) {
        debug_d(TAG, msg);
    }

    public static void debug_d(String tag, Object msg) {
        if (debugLogModel) {
            // String.valueOf turns a null msg into the text null instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug_i(Object msg) {
        debug_i(TAG, msg);
    }

    public static void debug_i(String tag, Object msg) {
        if (debugLogModel) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug_w(String tag, Object msg) {
        if (debugLogModel) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void debug_e(String tag, Object msg) {
        if (debugLogModel) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
