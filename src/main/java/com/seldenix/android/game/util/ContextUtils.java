/*
 * Static helpers that gather device details: the id and screen size come from SparseStringCache
 * when it has them, and the rest from Build, TelephonyManager or display metrics. Nothing is
 * cached in this class.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.seldenix.android.game.helper.SparseStringCache;

/**
 * 设备与上下文信息，供网络请求的通用参数使用
 */
public class ContextUtils {

    public static String getDeviceId(Context context) {
        // Delegates to SparseStringCache, which decides how the id is obtained and kept.
        return SparseStringCache.getInstance().getDeviceId(context);
    }

    public static String getDeviceName() {
        // Build.DEVICE is the device's industrial design name, not a name the user chose.
        return Build.DEVICE;
    }

    /**
     * "" without the phone permission or a telephony service.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager != null ? manager.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width x height in pixels, as initialization stored them, else from the context's metrics.
     */
    public static String getResolutionAsString(Context context) {
        int width = SparseStringCache.getInstance().getScreenWidth();
        int height = SparseStringCache.getInstance().getScreenHeight();
        // If either cached value is zero or negative, both come from the context's metrics; for
        // example, a cached 0 x 1920 is replaced entirely, not only the width.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // Formatted as width, a lowercase x, then height, e.g. "1080x1920".
        return width + "x" + height;
    }
}
