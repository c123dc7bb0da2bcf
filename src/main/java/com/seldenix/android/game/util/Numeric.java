package com.seldenix.android.game.util;

/**
 * 数字转换工具类
 */
public class Numeric {

    /**
     * Returns defaultValue for null or text that is not an int.
     */
    public static int convertToNumber(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
