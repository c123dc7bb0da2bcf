package com.seldenix.android.game.event;

/**
 * SDK内部的事件接收器
 *
 * It receives from its creation until detach. Subclasses mark their methods with
 * {@link XSDKEventSubscribe}.
 */
public abstract class EventReceiver {

    public EventReceiver() {
        EventCenter.getInstance().register(this);
    }

    public void detach() {
        EventCenter.getInstance().unregister(this);
    }
}
