/*
 * Checks text against two regular expressions that must match the whole string; null or empty text
 * fails both.
 */
package com.seldenix.android.game.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class MiscUtil {
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /**
     * Eleven digits, with 1 first and 3 to 9 second: 13912345678 matches, 12912345678 does not.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("1[3-9][0-9]{9}");

    /**
     * 只含数字(至少一位)
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && NUMERIC.matcher(text).matches();
    }

    /**
     * 11 位手机号
     */
    public static boolean isMobileNumber(String text) {
        return !TextUtils.isEmpty(text) && MOBILE_NUMBER.matcher(text).matches();
    }
}
