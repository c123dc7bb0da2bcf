package com.seldenix.android.game.sdk.event;

import com.seldenix.android.game.base.annotation.KeepIt;

/**
 * 游戏的SDK事件接收器
 *
 * A game subclasses it, marks its methods with
 * {@link com.seldenix.android.game.event.XSDKEventSubscribe}, and registers it through
 * XSDK.registerSDKEventReceiver; it hears events until it is unregistered.
 */
@KeepIt
public abstract class SDKEventReceiver {
}
