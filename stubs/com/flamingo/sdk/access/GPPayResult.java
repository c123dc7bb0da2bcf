/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Payment result: 0 and 7 paid; 4 cancelled by the user; 6 still pending (a later result follows);
 * -1 not logged in, -2 bad parameters, 2 balance too low, others failures.
 */
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
