/*
 * Adds a logged-in user and floater helpers on top of LoginTestBase. JUnit runs the superclass's
 * setUp before logIn, so the SDK and server are ready when gamer01 is registered and logged in. A
 * second receiver records the cp order ids of event 7. page fetches a web view's last URL over
 * HTTP with the headers the view sent, links pulls the href values out of that HTML, and follow
 * hands a link to the view's WebViewClient the way the web view would. assistorView and touch find
 * the floating button in the window manager and send it raw touches.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.sdk.account.LoginTestBase;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in game with XSDK against the stand-in; the floater's pages are fetched from the
 * stand-in as its web view would load them, and their links are followed through its client.
 */
public abstract class FloaterTestBase extends LoginTestBase {

    /** The cp order ids of event 7, the payment page closing. */
    protected final List<String> paymentsClosed = new CopyOnWriteArrayList<>();

    /**
     * Registered in logIn and removed in stopListening, so events from another test's receiver
     * instance do not reach this list.
     */
    private final SDKEventReceiver payReceiver = new SDKEventReceiver() {
        @XSDKEventSubscribe(event = 7)
        void onPaymentClosed(String cpOrderId) {
            paymentsClosed.add(cpOrderId);
        }
    };

    @Before
    public void logIn() throws Exception {
        XSDK.registerSDKEventReceiver(payReceiver);
        // Registers the account through the SDK's request first, so the password login that
        // follows has an account to log in to.
        registerAccount("gamer01", "secret01");
        loginWithPassword("gamer01", "secret01");
    }

    @After
    public void stopListening() {
        XSDK.unregisterSDKEventReceiver(payReceiver);
    }

    /** Runs the floater the game started last. */
    protected ActivityController<FloaterActivity> startedFloater() {
        // Takes the next intent the game activity started, fails unless it targets
        // FloaterActivity, and then builds and runs that activity with it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloaterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloaterActivity.class, intent).setup();
    }

    protected static WebView webView(FloaterActivity floater) {
        FrameLayout content = floater.findViewById(DynamicResource.id(floater, "flContent"));
        // The page's WebView is taken to be the first child of flContent.
        return (WebView) content.getChildAt(0);
    }

    /** The page the web view loads, fetched with the headers it sends. */
    protected static String page(WebView view) throws Exception {
        // Robolectric's web view loads nothing, so the page is fetched here from the last loaded
        // URL. Copying the additional headers means the server sees the same request the view
        // would send.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(view).getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        // The body is decoded as UTF-8, so the page's non-ASCII text compares correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        // Matches hrefs in double or single quotes. Group 2 holds a double-quoted value and group
        // 3 a single-quoted one; only one of them is non-null per match.
        Matcher m = Pattern.compile("href=(\"([^\"]*)\"|'([^']*)')").matcher(html);
        while (m.find()) {
            links.add(m.group(2) != null ? m.group(2) : m.group(3));
        }
        return links;
    }

    protected static String link(List<String> links, String prefix) {
        for (String link : links) {
            if (link.startsWith(prefix)) {
                return link;
            }
        }
        // Fails with the prefix and every link found, so a missing link shows what the page had
        // instead.
        throw new AssertionError("no link " + prefix + " in " + links);
    }

    /** Follows a link as the web view hands it to the floater's client. */
    protected static boolean follow(WebView view, String url) {
        // True when the floater's client handled the link itself; false leaves the URL to the web
        // view's default loading.
        return view.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The floating button in its window over the activity, or null. */
    public static AssistorView assistorView(Activity activity) {
        // Scans each root view in the activity's window manager and returns the first FrameLayout
        // whose first child is an AssistorView.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            if (root instanceof FrameLayout && ((FrameLayout) root).getChildAt(0) instanceof AssistorView) {
                return (AssistorView) ((FrameLayout) root).getChildAt(0);
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment and meta state is 0, so each call is a
        // standalone event with coordinates x and y.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
