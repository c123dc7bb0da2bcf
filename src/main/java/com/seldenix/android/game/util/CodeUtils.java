/*
 * Builds URL queries: appendParams walks the map in its iteration order and adds each key=value
 * pair, passing both sides through encode.
 */
package com.seldenix.android.game.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 编码工具类
 */
public class CodeUtils {

    /**
     * Appends the entries as a URL-encoded query, k1=v1&k2=v2, and returns the builder's text.
     */
    public static String appendParams(StringBuilder builder, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Whether '&' is added depends on the builder's length, not on the entry's position.
            // With builder "a=1" and {b: "x y"} the result is "a=1&b=x+y", and with an empty
            // builder it is just "b=x+y".
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            // Null becomes an empty string, and URLEncoder turns spaces into '+'; if UTF-8 were
            // unsupported, the value would be dropped as "".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
