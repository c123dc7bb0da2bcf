/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Login result: 0 success, 1 failure.
 */
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
