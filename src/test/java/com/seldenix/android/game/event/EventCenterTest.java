/*
 * Registers one receiver twice, sends three events, unregisters it and sends once more, then
 * checks the receiver's log. The log holds only two entries, so the double registration delivers
 * once, the private method in the superclass is reached, and nothing arrives after unregistering.
 */
package com.seldenix.android.game.event;

import com.seldenix.android.game.sdk.event.SDKEventReceiver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Dispatch reaches the methods marked for the event with as many parameters as it has
 * arguments, in receivers and their superclasses, until a receiver is unregistered.
 */
public class EventCenterTest {

    /**
     * Base owns the list that both classes append to; its onFailed is private, yet event 2 still
     * reaches it from a Game instance.
     */
    static class Base extends SDKEventReceiver {
        final List<String> heard = new ArrayList<>();

        @XSDKEventSubscribe(event = 2)
        private void onFailed(int code, String message) {
            heard.add("failed " + code + " " + message);
        }
    }

    static class Game extends Base {
        @XSDKEventSubscribe(event = 1)
        void onSuccess(String message) {
            heard.add("success " + message);
        }

        /**
         * Marked for event 1 but takes no parameters, so a one-argument dispatch passes it by.
         */
        @XSDKEventSubscribe(event = 1)
        void onSuccessWithoutArguments() {
            heard.add("never: wrong parameter count");
        }

        void onUnmarked(String message) {
            heard.add("never: not marked");
        }
    }

    @Test
    public void eventsReachTheMarkedMethodsOfRegisteredReceivers() {
        Game game = new Game();
        EventCenter.getInstance().register(game);
        // A second register of the same object must not double delivery: the expected list has
        // "success ok" once.
        EventCenter.getInstance().register(game);
        EventCenter.getInstance().dispatch(1, "ok");
        EventCenter.getInstance().dispatch(2, 5, "down");
        // No method is marked for event 3; the dispatch adds nothing and must not throw.
        EventCenter.getInstance().dispatch(3, "nobody");
        EventCenter.getInstance().unregister(game);
        // Sent after unregister, so nothing more is appended.
        EventCenter.getInstance().dispatch(1, "after unregister");
        assertEquals("[success ok, failed 5 down]", game.heard.toString());
    }
}
