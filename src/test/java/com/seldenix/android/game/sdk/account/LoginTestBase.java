/*
 * Runs each login test against a fresh StubServer, with a Robolectric activity on which XSDK is
 * initialized using the server's base URL as its host. An anonymous receiver records init (event
 * 1), logins (event 4) and logouts (event 5). The SDK answers on HTTP threads, so every step that
 * waits calls waitUntil, which keeps the main looper running until a condition holds.
 * loginWithPassword chains XSDK.login, the view helpers on the newest LoginDialog and waitUntil,
 * and stops either at a login or at the real-name field. tearDown undoes setUp in reverse: the
 * receiver, then the SDK, then the server and ModuleManager's context.
 */
package com.seldenix.android.game.sdk.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.server.AccountBackend;
import stub.server.PlatformBackend;
import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game's activity with XSDK initialized against the stand-in, and a receiver that records the
 * logins (event 4) and logouts (event 5).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    protected StubServer server;
    protected Activity activity;
    /**
     * The event-4 handler appends to logins and loginTypes together, so the same index in each
     * list describes the same login. Copy-on-write lists let waitUntil's polling read them while a
     * handler appends.
     */
    protected final List<LoginResponse> logins = new CopyOnWriteArrayList<>();
    protected final List<String> loginTypes = new CopyOnWriteArrayList<>();
    protected final AtomicInteger logouts = new AtomicInteger();
    /**
     * Set by the event-1 handler. setUp blocks on it, so no test starts before initialization has
     * answered.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Each handler is bound to the event number in its XSDKEventSubscribe. The receiver is
     * registered in setUp and removed in tearDown, so a later test's instance does not receive
     * this instance's events.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @XSDKEventSubscribe(event = 1)
        void onInitSuccess(String message) {
            initialized.set(true);
        }

        @XSDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse response, boolean isSimpleVersion, boolean isFunctionOpen, String type) {
            logins.add(response);
            loginTypes.add(type);
        }

        @XSDKEventSubscribe(event = 5)
        void onLogout() {
            logouts.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        // server.base() later supplies this server's URL as the SDK's server host, so every SDK
        // request in the test reaches this instance.
        server = StubServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CurrentLoginedUser is a singleton that outlives a test, so it is cleared before
        // initialization and a user from an earlier test is not taken as logged in.
        CurrentLoginedUser.getInstance().clear();
        XSDK.registerSDKEventReceiver(receiver);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        // the newest version, so no upgrade dialog comes up; QQ's app id only
        XSDK.initialize(activity, new InitializeParameters().setGameId(PlatformBackend.GAME_ID)
                .setVersionCode(PlatformBackend.LATEST_VERSION_CODE).setAccessKey(PlatformBackend.ACCESS_KEY)
                .setAccessSecret(PlatformBackend.ACCESS_SECRET).setServerHost(server.base())
                .setQQLoginAppId("qq-app-1"));
        // Initialization answers asynchronously, so the rest of setUp and the tests wait for event
        // 1, up to the 10 s limit.
        waitUntil(initialized::get);
        // The real-name policy is switched off after initialization, so plain logins finish
        // without a name prompt. loginNeedingRealName sets another policy per test.
        AccountBackend.setRealNamePolicy(AccountBackend.REAL_NAME_OFF);
    }

    @After
    public void tearDown() throws Exception {
        // The receiver is removed before uninitializing, so events raised while the SDK shuts down
        // are not counted.
        XSDK.unregisterSDKEventReceiver(receiver);
        XSDK.uninitialize(activity);
        server.stop();
        // statics outlive the test under Robolectric, but the next test has a new Application
        ModuleManager.setApplicationContext(null);
    }

    /** Runs the main looper until the condition holds (answers come from HTTP threads), 10 s at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is fixed once, so the whole wait is capped at 10 s however often the
        // condition is polled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks the HTTP threads posted; without it the
            // condition could never become true. The 10 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that becomes true
        // right at the deadline still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The login screens opened so far. */
    protected static int screensOpened() {
        // Counts every LoginDialog in Robolectric's list of shown dialogs, which grows as dialogs
        // are shown.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof LoginDialog ? 1 : 0;
        }
        return count;
    }

    protected static LoginDialog screen() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is walked from its end, so the most recently shown LoginDialog is returned;
        // null when none has been shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof LoginDialog) {
                return (LoginDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** A view of the view the screen shows now, null when another one is shown. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String id) {
        // The id name is resolved through DynamicResource. findViewById gives null when the
        // current layout has no such view, which is how loginWithPassword detects the name field.
        // With no LoginDialog shown, screen() is null and this throws.
        return (T) screen().findViewById(DynamicResource.id(activity, id));
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(String id) {
        view(id).performClick();
    }

    /** Registers an account with the SDK's own request, outside the screens. */
    protected void registerAccount(String account, String password) throws InterruptedException {
        // onError leaves done false, so a failed registration makes waitUntil fail with "timed
        // out".
        final AtomicBoolean done = new AtomicBoolean();
        NetworkAPI.simpleRegister(activity, 1, new SimpleRegisterParameters(account, password, null),
                new DataListener<SimpleRegisterBean>() {
                    @Override
                    public void onFinish(int requestId, SimpleRegisterBean t, Bundle options) {
                        done.set(true);
                    }

                    @Override
                    public void onError(int requestId, int code, String msg, Bundle options) {
                    }
                });
        waitUntil(done::get);
    }

    /** A new account logs in under the game's real-name rule: the screen asks for its real name. */
    protected void loginNeedingRealName(String policy, String account) throws Exception {
        // The policy is set before the account exists, so the new account logs in under that rule.
        AccountBackend.setRealNamePolicy(policy);
        registerAccount(account, "secret00");
        loginWithPassword(account, "secret00");
        // Under a real-name policy the login must stop at the name field, so no event 4 may have
        // arrived.
        assertTrue(logins.isEmpty());
    }

    /** Opens the screen with XSDK.login and logs the account in with its password. */
    protected void loginWithPassword(String account, String password) throws Exception {
        // The count is taken before the login starts, so only a login raised by this call ends the
        // wait.
        int before = logins.size();
        XSDK.login(activity, new LoginParameters());
        type("etAccount", account);
        type("etPassword", password);
        click("btnLogin");
        // The wait ends on either outcome: a new event 4, or the real-name screen showing its
        // etName field.
        waitUntil(() -> logins.size() > before || view("etName") != null);
    }
}
