/*
 * Base for the app tests: each test gets a fresh local server on a free port with sdk_url pointing
 * at its /sdk/ path, and launchMain taps the SDK's account listener to record every event the game
 * gets. After each test the main looper is drained, the server stopped, the notice switch reset
 * and every static self-typed field of the listed SDK classes nulled. The helpers read
 * MainActivity's log, count recorded events and call the page bridge.
 */
package com.seldenix.android.game.h5;

import static com.seldenix.android.game.sdk.account.LoginTestBase.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.common.gamesdk.api.BaseSdkAPI;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.cache.GameConfigCache;
import com.common.gamesdk.common.cache.SDKInfoCache;
import com.common.gamesdk.common.utils_base.parse.channel.ChannelFactory;
import com.common.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.common.gamesdk.listener.AccountCallBackLister;
import com.common.gamesdk.module.account.AccountManager;
import com.common.gamesdk.module.init.InitManager;
import com.seldenix.android.game.helper.ActivityHolder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.AggregatorBackend;
import stub.server.StubServer;

/**
 * Runs the app against the server stand-in on loopback (sdk_url points at it) and, after each
 * test, drops the SDK's singletons so that the next test's Application starts them anew.
 */
public abstract class AppTestBase {
    protected StubServer server;
    /** Account event JSON handed to the game, in order. */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Put into AppCache before any activity is built, so the SDK's requests go to this test's
        // server.
        AppCache.getInstance().put("sdk_url", server.base() + "/sdk/");
    }

    @After
    public void stopAndReset() throws Exception {
        // Ten rounds of idle plus a 20 ms sleep, about 200 ms, let answers from background threads
        // reach the main looper before the server stops.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
        server.stop();
        AggregatorBackend.notice = "OFF";
        ActivityHolder.getInstance().setActivity(null);
        // For each listed class, only static fields whose declared type is exactly that class are
        // nulled; fields of other types keep their values.
        for (Class<?> type : new Class<?>[] {BaseSdkAPI.class, InitManager.class, AppCache.class, GameConfigCache.class,
                SDKInfoCache.class, ChannelFactory.class, ProjectManager.class, AccountManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts MainActivity, records the account events it gets and waits until it has logged in. */
    protected MainActivity launchMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Swapped after setup: the wrapper records each JSON and then forwards it to the game's
        // own listener. Events sent before the swap are not recorded, so the wait below counts
        // only later ones.
        Field field = BaseSdkAPI.class.getDeclaredField("mAccountCallBackLister");
        field.setAccessible(true);
        final AccountCallBackLister game = (AccountCallBackLister) field.get(BaseSdkAPI.getInstance());
        field.set(BaseSdkAPI.getInstance(), (AccountCallBackLister) json -> {
            events.add(json);
            game.onAccountEventCallBack(json);
        });
        waitUntil(() -> count("\"eventType\":1000") == 1);
        return main;
    }

    protected static WebView webView(MainActivity main) {
        return main.findViewById(R.id.wvContent);
    }

    /** Calls a method of the page bridge that MainActivity adds to its web view. */
    protected static Object bridge(MainActivity main, String name, String... args) throws Exception {
        // The bridge is the object registered on the web view under that name.
        Object bridge = shadowOf(webView(main)).getJavascriptInterface("ZhiQuHDH5v1");
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is a String, so the method is looked up with that many String parameters;
        // no arguments finds the no-argument method.
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        // Returns the bridge method's result, or null for a void method.
        return method.invoke(bridge, (Object[]) args);
    }

    protected static boolean mainLog(String part) {
        // A substring match over every item logged under the MainActivity tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    protected int count(String part) {
        int count = 0;
        for (String event : events) {
            count += event.contains(part) ? 1 : 0;
        }
        return count;
    }

    protected static String last(List<String> list) {
        // An empty list gives "", so a contains check on it is simply false instead of throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
