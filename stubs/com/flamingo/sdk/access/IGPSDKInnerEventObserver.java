/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Account events raised inside the SDK's own screens (the stand-in has none, so it never raises them).
 */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {

    void onSdkLogout();

    void onSdkSwitchAccount();
}
