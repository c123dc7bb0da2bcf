/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Receives the API object from GPApiFactory.
 */
package com.flamingo.sdk.access;

public interface Callback {

    void onCallBack(IGPApi api);
}
