/*
 * Checks groups of strings for a null or empty member.
 */
package com.common.gamesdk.common.utils_base.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 任意一个为 null 或空串时返回 true
     */
    public static boolean isEmpty(CharSequence... values) {
        for (CharSequence value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEmpty(CharSequence[] values) {
        // The array is passed straight through as the varargs array, so an empty array gives
        // false.
        return isEmpty(values);
    }
}
