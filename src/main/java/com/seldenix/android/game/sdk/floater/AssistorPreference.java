/*
 * Stores and reads int values in one private SharedPreferences file through a static get and set.
 * The private constructor means no instance is ever made.
 */
package com.seldenix.android.game.sdk.floater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved places of the floating button, one int per key (activity class and orientation).
 */
public class AssistorPreference {

    private static final String ASSISTOR_FILE_NAME = "xsdk_assistor";

    private AssistorPreference() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ASSISTOR_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key has never been set.
        return preferences(context).getInt(key, defaultValue);
    }

    public static void set(Context context, String key, int value) {
        // apply commits in memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }
}
