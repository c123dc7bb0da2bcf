/*
 * Tells whether text is a JSON object or array by trimming it and trying the matching org.json
 * parser.
 */
package com.seldenix.android.game.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式检查
 */
public class JsonChecker {

    /**
     * True for text that parses as a JSON object or array.
     */
    public static boolean isJsonString(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only the first non-blank character picks the parser, so valid JSON scalars such as 42 or
        // true still end at false.
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
