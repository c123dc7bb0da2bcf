package com.seldenix.android.storm.soloader;

import android.util.Log;

/**
 * Loads native libraries. A library that can't be loaded is logged and reported as false, so the
 * caller carries on without it.
 */
public class SoLoader {

    private static final String TAG = "SoLoader";

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w(TAG, "#* WW: load library " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
