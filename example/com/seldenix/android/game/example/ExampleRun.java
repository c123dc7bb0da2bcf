package com.seldenix.android.game.example;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.account.LoginDialog;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.PlatformBackend;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the server stand-in on loopback and prints
 * the events it hears:
 * mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_SERVER_HOST, server.base())
                    .putExtra(ExampleGameActivity.EXTRA_GAME_ID, PlatformBackend.GAME_ID)
                    .putExtra(ExampleGameActivity.EXTRA_ACCESS_KEY, PlatformBackend.ACCESS_KEY)
                    .putExtra(ExampleGameActivity.EXTRA_ACCESS_SECRET, PlatformBackend.ACCESS_SECRET);
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
            ExampleGameActivity game = controller.get();
            System.out.println("stand-in on " + server.base());

            waitFor(game, 1);
            System.out.println("channelId=" + XSDK.channelId() + " gameId=" + XSDK.gameId()
                    + " versionCode=" + XSDK.versionCode() + " versionName=" + XSDK.versionName()
                    + " initialized=" + XSDK.isInitialized());

            // the login screen: register the account it offers, which logs it in
            tap(game, "tvRegister");
            waitFor(() -> ((TextView) find(game, "etUserName")).length() > 0);
            tap(game, "btnRegister");
            waitFor(game, 2);
            // switch account: logout, then the screen again, with the saved account's token
            game.switchAccount();
            tap(game, "btnLogin");
            waitFor(game, 4);
            game.logout();

            controller.pause().stop().destroy();
            for (String event : game.events) {
                System.out.println("heard: " + event);
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper run until the game has heard count events, or 10 seconds pass. */
    private static void waitFor(ExampleGameActivity game, int count) throws InterruptedException {
        waitFor(() -> game.events.size() >= count);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A view of the login screen shown last. */
    private static View find(ExampleGameActivity game, String id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof LoginDialog) {
                return dialogs.get(i).findViewById(DynamicResource.id(game, id));
            }
        }
        return null;
    }

    private static void tap(ExampleGameActivity game, String id) {
        System.out.println("tap " + id);
        find(game, id).performClick();
    }
}
