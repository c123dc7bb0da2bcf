/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Login / re-login result observer.
 */
package com.flamingo.sdk.access;

public interface IGPUserObsv {

    void onFinish(GPUserResult result);
}
