/*
 * Returns the application's package name from the given context.
 */
package com.common.gamesdk.common.utils_base.utils;

import android.content.Context;

public class AppInfoUtils {

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }
}
