/*
 * Runs ExampleGameActivity under Robolectric against a StubServer on loopback and walks one
 * session through it: granting the requested permissions, registering and logging in via the login
 * dialog, switching account, submitting role data, opening and closing the payment page, opening
 * the assistor's user center, logging out and destroying the activity. Each step is followed by
 * waitFor, which pumps the main looper until the events list reaches a count or a condition holds.
 * find locates views in the newest LoginDialog, floater builds the FloaterActivity the game last
 * started, and page and follow work around the WebView, which does not load or navigate under
 * Robolectric, by fetching its URL directly and calling its client.
 */
package com.seldenix.android.game.example;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.account.LoginDialog;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.ui.FloaterActivity;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.PaymentBackend;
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
        // Started before the activity so its base URL can go into the launch intent; the finally
        // block stops it whether or not the run gets through.
        StubServer server = StubServer.start(0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_SERVER_HOST, server.base())
                    .putExtra(ExampleGameActivity.EXTRA_GAME_ID, PlatformBackend.GAME_ID)
                    .putExtra(ExampleGameActivity.EXTRA_ACCESS_KEY, PlatformBackend.ACCESS_KEY)
                    .putExtra(ExampleGameActivity.EXTRA_ACCESS_SECRET, PlatformBackend.ACCESS_SECRET);
            // setup() takes the activity through create, start and resume, so onCreate has already
            // registered the receiver and called initialize when this returns.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
            ExampleGameActivity game = controller.get();
            System.out.println("stand-in on " + server.base());

            // the SDK asks for the permissions it needs; the user allows them
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            // One result per requested permission, e.g. three permissions give {0, 0, 0}.
            int[] granted = new int[request.requestedPermissions.length]; // PERMISSION_GRANTED
            // Granting on the shadow application makes later permission checks agree with the
            // all-granted result delivered next.
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
            System.out.println("permission request: " + Arrays.toString(request.requestedPermissions) + " -> allowed");
            // Robolectric does not answer a permission request on its own, so the result is
            // delivered by calling the activity's callback, which forwards it to XSDK.
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

            // Count 1 is reached by the first entry of any kind, so an initialize refusal or an
            // init failure also ends this wait; the SDK state printed next shows which happened.
            waitFor(game, 1);
            System.out.println("channelId=" + XSDK.channelId() + " gameId=" + XSDK.gameId()
                    + " versionCode=" + XSDK.versionCode() + " versionName=" + XSDK.versionName()
                    + " initialized=" + XSDK.isInitialized());

            // the login screen: register the account it offers, which logs it in
            tap(game, "tvRegister");
            // Waits until the user name field is non-empty, that is, until the register screen has
            // filled in the account it offers, before submitting it.
            waitFor(() -> ((TextView) find(game, "etUserName")).length() > 0);
            tap(game, "btnRegister");
            // Two entries: init success plus the login success that registering produces.
            waitFor(game, 2);
            // switch account: logout, then the screen again, with the saved account's token
            game.switchAccount();
            tap(game, "btnLogin");
            // Four entries in total once the switch's logout and the second login have been heard.
            waitFor(game, 4);

            // role data, a payment (the billing stand-in answers unpaid) and the assistor
            game.submitRoleData("s1", "p1", "剑客");
            // Role data is looked up at the backend by uid, server id and player id, so the
            // logged-in user's uid is needed here.
            String uid = CurrentLoginedUser.getInstance().getCpId();
            // The record reaches the backend after submitRoleData returns, so this polls
            // PaymentBackend until it exists or 10 seconds pass.
            waitFor(() -> PaymentBackend.player(uid, "s1", "p1") != null);
            System.out.println("role data at the platform: " + PaymentBackend.player(uid, "s1", "p1"));
            game.pay("order-1", "600", "60 钻石");
            // pay starts a FloaterActivity; floater takes that intent from the started-activity
            // queue and runs it.
            ActivityController<FloaterActivity> payment = floater(game);
            String page = page(payment.get());
            System.out.println("payment page: " + page.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " "));
            // Calling the web view client with the close link reproduces a tap on the page's close
            // link; the fifth entry awaited next is the payment-closed event.
            follow(payment.get(), "zqhd://close/");
            payment.pause();
            waitFor(game, 5);
            game.showAssistor();
            System.out.println("assistor visible: " + ModuleManager.getInstance().isAssistorVisible());
            // Floating views added through the window manager are not in the activity's hierarchy,
            // so the shadow window manager is asked for every root it holds.
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
            for (View root : windows.getViews()) {
                // Each root is taken as a ViewGroup whose first child may be the AssistorView;
                // roots with any other first child are passed over.
                View button = ((ViewGroup) root).getChildAt(0);
                if (button instanceof AssistorView) {
                    System.out.println("tap the assistor");
                    long now = SystemClock.uptimeMillis();
                    // A down and an up at the same point and time make a tap at (5, 5) in the
                    // button's own coordinates.
                    button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
                    button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
                }
            }
            // The tap starts another FloaterActivity, the user center, which is built the same way
            // as the payment page.
            FloaterActivity center = floater(game).get();
            // Matches href values in double or single quotes; group 2 holds a double-quoted value
            // and group 3 a single-quoted one, so href='a' yields null and a.
            Matcher links = Pattern.compile("href=(\"([^\"]*)\"|'([^']*)')").matcher(page(center));
            while (links.find()) {
                System.out.println("user center link: " + (links.group(2) != null ? links.group(2) : links.group(3)));
            }
            follow(center, "zqhd://close/");
            // isFinishing shows whether the close link made the floater call finish.
            System.out.println("user center closed: " + center.isFinishing());
            game.logout();

            // Destroying the activity runs its teardown, after which the collected events are
            // printed in arrival order.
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
        // Example: waitFor(game, 4) returns once four entries exist, whatever kind they are.
        waitFor(() -> game.events.size() >= count);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 10-second deadline is wall-clock time; on timeout the method simply returns and the
        // caller carries on.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the main looper's pending tasks, which is where results posted from other
            // threads get delivered; the 20 ms sleep gives those threads time to work, so the loop
            // makes at most about 500 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A view of the login screen shown last. */
    private static View find(ExampleGameActivity game, String id) {
        // Dialogs are scanned newest first, so after switchAccount the second login screen is used
        // rather than the first; with no LoginDialog shown the result is null.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof LoginDialog) {
                return dialogs.get(i).findViewById(DynamicResource.id(game, id));
            }
        }
        return null;
    }

    /** Runs the floater the game started last. */
    private static ActivityController<FloaterActivity> floater(ExampleGameActivity game) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // activity the game started.
        return Robolectric.buildActivity(FloaterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static WebView webView(FloaterActivity floater) {
        // The web view is taken to be the first child of the flContent container.
        return (WebView) ((ViewGroup) floater.findViewById(DynamicResource.id(floater, "flContent"))).getChildAt(0);
    }

    /** The page the floater's web view loads, fetched from the stand-in with the headers it sends. */
    private static String page(FloaterActivity floater) throws Exception {
        WebView view = webView(floater);
        // The query string is cut off before printing.
        System.out.println("floater loads " + shadowOf(view).getLastLoadedUrl().replaceAll("\\?.*", ""));
        // The shadow WebView only records what was loaded, so the page is fetched directly from
        // the last URL with the same extra headers.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        shadowOf(view).getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A tap on a link of the floater's page. */
    private static void follow(FloaterActivity floater, String url) {
        System.out.println("tap " + url);
        WebView view = webView(floater);
        // Calls the client as a WebView would for a navigation; the returned handled flag is
        // ignored.
        view.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static void tap(ExampleGameActivity game, String id) {
        System.out.println("tap " + id);
        // performClick runs the view's click listener as a real tap would.
        find(game, id).performClick();
    }
}
