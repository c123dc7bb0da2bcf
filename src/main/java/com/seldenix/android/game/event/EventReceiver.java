package com.seldenix.android.game.event;

/**
 * SDK内部的事件接收器：创建即开始接收，detach后不再接收。Subclasses mark their methods with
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
