/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Hands out the API object at once.
 */
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(new GPApi());
    }
}
