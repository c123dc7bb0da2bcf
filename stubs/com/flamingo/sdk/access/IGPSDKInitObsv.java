/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Init result observer.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {

    void onInitFinish(GPSDKInitResult result);
}
