package com.seldenix.android.game.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method for one SDK event. Its parameters take the event's arguments in order:
 * 1 init success (String message), 2 init failure (int code, String message), 4 login success
 * (LoginResponse, boolean isSimpleVersion, boolean isFunctionOpen, String type), 5 logout (no
 * arguments), 7 payment page closed (String cpOrderId; whether it was paid is the game server's to
 * learn from the platform).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XSDKEventSubscribe {
    int event();
}
