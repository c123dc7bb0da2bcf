/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Init result: 0 success, 1 network error, 2 config error, 3 game needs update.
 */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
