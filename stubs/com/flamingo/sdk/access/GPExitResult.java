/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Exit result: 1 exit the game, 6 no dialog could be shown, 7 dialog closed.
 */
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
