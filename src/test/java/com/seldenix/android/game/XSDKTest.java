/*
 * Runs XSDK end to end under Robolectric against a StubServer started for each test, whose base
 * URL is passed as the server host. setUp registers a Receiver and grants the permissions that
 * initialize asks for. tearDown unregisters the receiver, uninitializes, stops the server and
 * clears ModuleManager's application context. Receiver collects event 1 and event 2 deliveries,
 * and tests poll that list with waitUntil because initialize answers after a server round trip.
 */
package com.seldenix.android.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.helper.ActivityHolder;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.ui.CustomDialog;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.PlatformBackend;
import stub.server.StubServer;

import static com.seldenix.android.game.sdk.account.LoginTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * XSDK called as a game calls it, against the platform stand-in: initialize and its events, the
 * event receivers, the ids and versions, the crash upload and the lifecycle forwards.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKTest {

    private StubServer server;
    private Activity activity;
    private Receiver receiver;

    static class Receiver extends SDKEventReceiver {
        /**
         * Entries may be added off the test thread while waitUntil polls the list, and the
         * copy-on-write list allows that without locking.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * The annotation's event number picks which XSDK event a method receives, and the
         * parameters follow that event: a message for 1, a code and a message for 2.
         */
        @XSDKEventSubscribe(event = 1)
        void onInitSuccess(String message) {
            events.add("1 " + message);
        }

        @XSDKEventSubscribe(event = 2)
        void onInitFailed(int code, String message) {
            events.add("2 " + code + " " + message);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        receiver = new Receiver();
        XSDK.registerSDKEventReceiver(receiver);
        // Granting these up front lets initialize go on without a permission request; the
        // lifecycle test denies one of them to see the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Teardown undoes setUp in reverse order: the receiver first, then the SDK state, then the
        // server.
        XSDK.unregisterSDKEventReceiver(receiver);
        XSDK.uninitialize(activity);
        server.stop();
        // statics outlive the test under Robolectric, but the next test has a new Application
        ModuleManager.setApplicationContext(null);
    }

    /** At the newest version no upgrade dialog opens, unless versionCode is older. */
    private InitializeParameters settings(String secret, int versionCode) {
        return new InitializeParameters().setGameId(PlatformBackend.GAME_ID).setVersionCode(versionCode)
                .setAccessKey(PlatformBackend.ACCESS_KEY).setAccessSecret(secret).setServerHost(server.base());
    }

    @Test
    public void initializeSendsEvent1AndOffersTheNewerVersion() throws Exception {
        XSDK.initialize(activity, settings(PlatformBackend.ACCESS_SECRET, 1));
        waitUntil(() -> !receiver.events.isEmpty());
        // Event 1 comes with the fixed success message, and isInitialized is already true by the
        // time the first event is seen.
        assertEquals("1 初始化成功", receiver.events.get(0));
        assertTrue(XSDK.isInitialized());

        // the stand-in offers version 2 to a game at version 1: confirm opens its download
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by its resource name through DynamicResource, because the
        // SDK's layout names it that way.
        dialog.findViewById(DynamicResource.id(activity, "btnConfirm")).performClick();
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is an ACTION_VIEW intent whose data is the server base plus the APK path.
        assertEquals(server.base() + "/downloads/game-1.1.apk", download.getDataString());

        XSDK.uninitialize(activity);
        assertFalse(XSDK.isInitialized());
    }

    @Test
    public void initializeWithAWrongSecretSendsEvent2() throws Exception {
        // A wrong secret is rejected by the server; event 2 carries its 401 code and message, and
        // the SDK stays uninitialized.
        XSDK.initialize(activity, settings("wrong-secret", PlatformBackend.LATEST_VERSION_CODE));
        waitUntil(() -> !receiver.events.isEmpty());
        assertEquals("2 401 签名错误", receiver.events.get(0));
        assertFalse(XSDK.isInitialized());
    }

    @Test
    public void anUnregisteredReceiverHearsNothing() throws Exception {
        Receiver gone = new Receiver();
        XSDK.registerSDKEventReceiver(gone);
        XSDK.unregisterSDKEventReceiver(gone);
        XSDK.initialize(activity, settings(PlatformBackend.ACCESS_SECRET, PlatformBackend.LATEST_VERSION_CODE));
        // Waiting on the registered receiver shows the event was sent, so gone's empty list means
        // unregistering removed it.
        waitUntil(() -> !receiver.events.isEmpty());
        assertTrue(gone.events.isEmpty());
    }

    @Test
    public void idsAndVersionsComeFromTheSettingsAndThePackage() throws Exception {
        XSDK.initialize(activity, settings(PlatformBackend.ACCESS_SECRET, 7));
        // These are read right after initialize with no wait. The channel id is the default of 1,
        // the game id and version code echo the settings, and the version name comes from the test
        // package.
        assertEquals(1, XSDK.channelId());
        assertEquals(PlatformBackend.GAME_ID, XSDK.gameId());
        assertEquals(7, XSDK.versionCode());
        assertEquals("1.0.0", XSDK.versionName());
        // Waiting for the event before the test ends lets tearDown uninitialize only after the
        // initialize round trip has finished.
        waitUntil(() -> !receiver.events.isEmpty());
    }

    @Test
    public void anUncaughtExceptionIsUploaded() throws Exception {
        XSDK.initialize(activity, settings(PlatformBackend.ACCESS_SECRET, PlatformBackend.LATEST_VERSION_CODE));
        // The exception escapes the thread to the uncaught-exception handler. Since the check
        // follows join with no wait, the report is already on the server when the thread ends.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("test-crash");
        });
        crashing.start();
        crashing.join();
        assertTrue(PlatformBackend.crashReports().stream().anyMatch(r -> r.contains("IllegalStateException: test-crash")));
        waitUntil(() -> !receiver.events.isEmpty());
    }

    @Test
    public void lifecycleForwardsReachTheSdk() throws Exception {
        Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
        // onResume alone, with no initialize, makes ActivityHolder hold the resumed activity.
        XSDK.onResume(resumed);
        assertSame(resumed, ActivityHolder.getInstance().getActivity());

        // initialize asks for a permission the game lacks and goes on once the game forwards the answer
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        XSDK.initialize(activity, settings(PlatformBackend.ACCESS_SECRET, PlatformBackend.LATEST_VERSION_CODE));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // After a pause and a drained main looper no event has arrived, which shows that
        // initialize waits for the permission answer.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.events.isEmpty());
        // Forwarding a granted result with the request's own code lets initialize go on to event
        // 1.
        XSDK.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> receiver.events.contains("1 初始化成功"));
    }
}
