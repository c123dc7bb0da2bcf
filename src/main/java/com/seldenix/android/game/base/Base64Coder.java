package com.seldenix.android.game.base;

import android.util.Base64;

/**
 * Base64编解码
 */
public class Base64Coder {

    /**
     * @param wrap true breaks the output into lines
     */
    public static String encode(byte[] data, boolean wrap) {
        return Base64.encodeToString(data, wrap ? Base64.DEFAULT : Base64.NO_WRAP);
    }

    /**
     * Returns null for text that is not Base64.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
