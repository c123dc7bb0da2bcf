/*
 * Boots the H5 app's start path under Robolectric with native graphics, so screens render to real
 * pixels. It points AppCache's sdk_url at a loopback StubServer, runs SplashActivity on the
 * looper's virtual clock, builds MainActivity from the intent the splash started, wraps the SDK's
 * account listener to print events, waits for the web view to become visible, and saves decor-view
 * snapshots along the way.
 */
package com.seldenix.android.game.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.common.gamesdk.api.BaseSdkAPI;
import com.common.gamesdk.channel.SplashActivity;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.listener.AccountCallBackLister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.StubServer;

/**
 * The app's start (not a test): the server stand-in on loopback, sdk_url pointed at it, then the
 * launcher SplashActivity under Robolectric; the splash ends, MainActivity inits and logs in.
 * Prints what happened and writes a PNG of each screen into target/screens/.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // ApiConfig.init reads this value, so it has to be set before the SDK starts.
            AppCache.getInstance().put("sdk_url", server.base() + "/sdk/");
            say("server stand-in on " + server.base() + ", sdk_url = " + AppCache.getInstance().getSdkUrl());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // idleFor advances the looper's clock by the given time and runs every task due within
            // it, so delayed splash steps fire without real waiting.
            idle(Duration.ofMillis(2000));
            screen(splash, "1-splash");
            idle(Duration.ofMillis(1000));
            // A null intent means the splash started nothing within the three idled seconds, and
            // the run ends there, with finally still stopping the server.
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("splash finished: " + splash.isFinishing() + ", starts " + (next == null ? null : next.getComponent().getClassName()));
            if (next == null) {
                return;
            }

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Hooked after setup, so only account events delivered from this point on are printed.
            printAccountEvents();
            screen(main, "2-main");
            WebView webView = main.findViewById(R.id.wvContent);
            // Up to 500 rounds of idling plus a 20 ms sleep, about 10 seconds, waiting for the web
            // view to become visible.
            for (int i = 0; i < 500 && webView.getVisibility() != View.VISIBLE; i++) {
                idle(Duration.ZERO);
                Thread.sleep(20);
            }
            idle(Duration.ZERO);
            screen(main, "3-main-logged-in");
            // Log lines MainActivity wrote under its own tag, as captured by ShadowLog.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
                say("MainActivity log: " + item.msg);
            }
            say("web view loads: " + shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    /** Prints each account event JSON the SDK hands to MainActivity, then passes it on. */
    private static void printAccountEvents() throws Exception {
        // The SDK keeps the game's listener in a private field, so reflection reads the current
        // one and replaces it with a wrapper.
        Field field = BaseSdkAPI.class.getDeclaredField("mAccountCallBackLister");
        field.setAccessible(true);
        final AccountCallBackLister game = (AccountCallBackLister) field.get(BaseSdkAPI.getInstance());
        field.set(BaseSdkAPI.getInstance(), new AccountCallBackLister() {
            @Override
            public void onAccountEventCallBack(String resultData) {
                say("account event: " + resultData);
                // Forwarding keeps MainActivity's own handling intact; the captured listener is
                // whatever the field held when the hook was installed.
                game.onAccountEventCallBack(resultData);
            }
        });
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height come from the laid-out decor view; Bitmap.createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens under the working directory on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
