package com.seldenix.android.game.event;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件中心
 *
 * Receivers are any objects with methods marked @XSDKEventSubscribe; dispatch calls each marked
 * method of the event on the calling thread.
 */
public class EventCenter {

    private static final String TAG = EventCenter.class.getSimpleName();

    private final List<Object> mReceivers = new CopyOnWriteArrayList<>();

    private EventCenter() {
    }

    private static class EventCenterHolder {
        private static final EventCenter instance = new EventCenter();
    }

    public static EventCenter getInstance() {
        return EventCenterHolder.instance;
    }

    /**
     * A receiver is kept once, however often it is registered.
     */
    public void register(Object receiver) {
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        mReceivers.remove(receiver);
    }

    /**
     * Methods whose parameter count differs from args are skipped; a failing call is logged and
     * the others still run.
     */
    public void dispatch(int event, Object... args) {
        for (Object receiver : mReceivers) {
            for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Method method : clazz.getDeclaredMethods()) {
                    XSDKEventSubscribe subscribe = method.getAnnotation(XSDKEventSubscribe.class);
                    if (subscribe == null || subscribe.event() != event || method.getParameterTypes().length != args.length) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        Log.e(TAG, "#* EE: dispatch event " + event + " to " + method + " failed", e);
                    }
                }
            }
        }
    }
}
