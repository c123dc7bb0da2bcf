/*
 * Drives the app through Robolectric activities against a local HTTP server, checking results
 * through MainActivity's log lines, the recorded account events, the web view's last loaded URL
 * and the dialogs shown. Most tests start from launchMain in the base class, which waits for the
 * first login event, then call the page bridge by reflection. One test replaces sdk_url with its
 * own failing server to see how init errors surface.
 */
package com.seldenix.android.game.h5;

import static com.seldenix.android.game.sdk.account.LoginTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.common.gamesdk.api.BaseSdkAPI;
import com.common.gamesdk.channel.SplashActivity;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.view.NoticeDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.AggregatorBackend;

/**
 * The app as its Application and activities join it, against the server stand-in: splash, init,
 * login, pay and role data from the page, logout, the back key and the page bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppTestBase {
    /**
     * Pay request as the page would pass it; a later step drops productName from it to break the
     * required fields.
     */
    static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"amount\":600,"
            + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"cpOrder\":\"cp-1\"}";
    /**
     * Role data with dataType 2; the backend is expected to store roleVipLevel as vip_level and
     * rolePower as player_power, while a copy with dataType 0 is refused.
     */
    static final String ROLE = "{\"dataType\":2,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"rolePower\":\"900\","
            + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleVipLevel\":\"3\",\"roleBalance\":\"12.5\"}";

    @Test
    public void splashFadesLogoInThenStartsMainActivityAndFinishes() {
        // Only create has run here: the logo already carries an AlphaAnimation and no activity has
        // been started yet.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        ImageView logo = splash.findViewById(R.id.ivSplash);
        assertTrue(logo.getAnimation() instanceof AlphaAnimation);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.start().resume().visible();
        // Three seconds of main-looper time are enough for the delayed start of MainActivity,
        // after which the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initSucceedsThenLogsInAtOnceAndShowsLoginButton() throws Exception {
        MainActivity main = launchMain();
        assertTrue(BaseSdkAPI.getInstance().initSuccessed());
        assertTrue(mainLog("初始化成功"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void initWithoutAppIdFailsWith512() throws Exception {
        // An empty app_id put in before the activity is built makes init fail with code 512, and
        // the login button stays INVISIBLE.
        AppCache.getInstance().put("app_id", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> mainLog("初始化失败"));
        assertTrue(mainLog("[512]"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void serverErrorsOnTimeAndInitReachOnFailure() throws Exception {
        AtomicInteger initRequests = new AtomicInteger();
        AtomicInteger timeRequests = new AtomicInteger();
        // Port 0 on the loopback address lets the system pick a free port, read back through
        // getAddress when building sdk_url.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/broken/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Adds one for each request whose path ends in /init, zero otherwise.
            initRequests.addAndGet(path.endsWith("/init") ? 1 : 0);
            // the server time fails once, then answers without its data
            if (path.endsWith("/time") && timeRequests.incrementAndGet() == 2) {
                // 10 is the exact byte length of {"code":0}, the body written next.
                exchange.sendResponseHeaders(200, 10);
                exchange.getResponseBody().write("{\"code\":0}".getBytes());
            } else {
                // -1 sends the status with no body.
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        broken.start();
        try {
            // Overrides the sdk_url set by startServer, so this test's requests reach only the
            // failing server.
            AppCache.getInstance().put("sdk_url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/broken/");
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> mainLog("初始化失败(500)"));
            assertTrue(mainLog("http 500"));
            // The counts fix the sequence: the time is asked twice (the 500, then the answer
            // lacking data) and init once, and the failure is reported with 500.
            assertEquals(2, timeRequests.get());
            assertEquals(1, initRequests.get());
            assertTrue(!BaseSdkAPI.getInstance().initSuccessed());
        } finally {
            // In finally so the port is released even when an assertion fails.
            broken.stop(0);
        }
    }

    @Test
    public void noticeShowsUnlessOffAndItsBackKeyAsksToExit() throws Exception {
        // The static notice switch is set back to OFF after each test by the base class.
        AggregatorBackend.notice = "ON";
        MainActivity main = launchMain();
        DialogFragment notice = (DialogFragment) main.getFragmentManager().findFragmentByTag(NoticeDialog.class.getName());
        assertNotNull(notice);

        // An ACTION_UP back key on the notice dialog; idle runs the posted work so the exit dialog
        // exists before it is read.
        notice.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginLoadsEntryUrlWithTokenAndFailedLoginShowsPreview() throws Exception {
        MainActivity main = launchMain();
        String token = (String) AppCache.getInstance().get("user_token");
        // The entry URL carries the cached user_token as its token query parameter, and the
        // preview frame is GONE after a good login.
        assertEquals("https://m.h5portal.example/games/10001?token=" + token, shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.flPreview).getVisibility());

        // With the server down the bridge login cannot succeed: exactly one 1001 event arrives and
        // the preview frame becomes VISIBLE.
        server.stop();
        bridge(main, "login");
        waitUntil(() -> count("\"eventType\":1001") == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.flPreview).getVisibility());
    }

    @Test
    public void payFromPageCreatesOrderThenChannelAnswersUnpaid() throws Exception {
        MainActivity main = launchMain();
        bridge(main, "pay", PAY);
        waitUntil(() -> mainLog("支付失败"));
        // The order is created first, with an id beginning SO, then the channel answers with 1511.
        assertTrue(mainLog("订单创建成功 SO"));
        assertTrue(mainLog("支付失败(1511)"));

        bridge(main, "pay", PAY.replace("\"productName\":\"Gems\",", ""));
        // Checked without waiting, so the missing field is rejected with 512 during the bridge
        // call itself.
        assertTrue(mainLog("支付失败(512), please check pay required parameters"));
    }

    @Test
    public void roleDataFromPageIsSubmittedAndDataTypeZeroRefused() throws Exception {
        MainActivity main = launchMain();
        bridge(main, "submitRoleData", ROLE);
        waitUntil(() -> mainLog("角色信息提交"));
        assertTrue(mainLog("角色信息提交成功"));
        assertEquals("3", AggregatorBackend.role.get("vip_level"));
        assertEquals("900", AggregatorBackend.role.get("player_power"));
        assertEquals("s1", AggregatorBackend.role.get("server_id"));
        assertEquals("S1", AggregatorBackend.role.get("server_name"));

        bridge(main, "submitRoleData", ROLE.replace("\"dataType\":2", "\"dataType\":0"));
        // Also checked at once: dataType 0 is refused while parsing, before any request.
        assertTrue(mainLog("解析角色数据异常"));
    }

    @Test
    public void logoutFromPageLogsInAgainAndSwitchAccountChangesUser() throws Exception {
        MainActivity main = launchMain();
        String url = shadowOf(webView(main)).getLastLoadedUrl();
        bridge(main, "logout");
        // Index 0 is the 1000 event from launchMain; the logout's 1006 event comes right after it.
        assertTrue(events.get(1).contains("\"eventType\":1006"));
        // Three 1000 events in all, two more than launchMain waited for, and the page then loads a
        // URL different from the first.
        waitUntil(() -> count("\"eventType\":1000") == 3);
        assertNotEquals(url, shadowOf(webView(main)).getLastLoadedUrl());

        Object user = AppCache.getInstance().get("user_id");
        BaseSdkAPI.getInstance().switchAccount(main);
        // switchAccount is called on the SDK directly; the test waits for a last event of 1003,
        // after which user_id has changed.
        waitUntil(() -> last(events).contains("\"eventType\":1003"));
        assertNotEquals(user, AppCache.getInstance().get("user_id"));
    }

    @Test
    public void backKeyOpensChannelExitDialogOrTheGamesOwn() throws Exception {
        MainActivity main = launchMain();
        // While the activity is live, back opens the channel's exit dialog; its negative button
        // logs the cancel.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog channelDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(channelDialog).getMessage());
        channelDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mainLog("取消退出游戏"));

        // Once the activity is finishing, back shows the game's own dialog instead, titled 退出游戏.
        main.finish();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void bridgeGivesVersionCodeNameAndChannelId() throws Exception {
        MainActivity main = launchMain();
        // The bridge returns these values as Strings.
        assertEquals("1", bridge(main, "getVersionCode"));
        assertEquals("1.0.0", bridge(main, "getVersionName"));
        assertEquals("3", bridge(main, "getChannelId"));
    }
}
