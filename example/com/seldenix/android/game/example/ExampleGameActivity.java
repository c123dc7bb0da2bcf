/*
 * Drives XSDK the way a game would: onCreate forwards to the SDK, registers mReceiver, then builds
 * InitializeParameters from the launching intent's extras and calls initialize. The receiver's
 * annotated methods handle SDK events by number, and init success chains straight into login, so
 * no caller has to start the first login. The public button methods catch ParametersException and
 * record it as a refusal entry through heard, the same path the receiver's events take, so the
 * events list holds both kinds and is what ExampleRun polls. Lifecycle callbacks are forwarded
 * after super, and onDestroy tears the SDK down before super runs.
 */
package com.seldenix.android.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a game does with XSDK: registers a receiver, initializes, logs in once initialized (logout
 * and switch account are its buttons, as are pay, role data and the assistor), and forwards its
 * lifecycle.
 * The intent gives the platform's settings (EXTRA_*).
 */
public class ExampleGameActivity extends Activity {

    /**
     * Log tag for every line heard writes, so a run's events can be picked out of the log.
     */
    private static final String TAG = "ExampleGame";

    /**
     * Intent extra keys read in onCreate; ExampleRun fills them from the platform backend's game
     * id, access key and secret and from the server's base URL.
     */
    public static final String EXTRA_SERVER_HOST = "server_host";
    /**
     * Read with getIntExtra and a default of -1, so a launch without this extra initializes with
     * game id -1 rather than failing here.
     */
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_ACCESS_KEY = "access_key";
    public static final String EXTRA_ACCESS_SECRET = "access_secret";

    /** The events heard, in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private final SDKEventReceiver mReceiver = new SDKEventReceiver() {

        @XSDKEventSubscribe(event = 1)
        void onInitSuccess(String message) {
            heard("1 init success: " + message);
            // Chaining login onto init success opens the login screen as soon as init reports
            // success; if init fails instead, event 2 is recorded and no login is attempted.
            login();
        }

        @XSDKEventSubscribe(event = 2)
        void onInitFailed(int code, String message) {
            heard("2 init failed: " + code + " " + message);
        }

        @XSDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse response, boolean isSimpleVersion, boolean isFunctionOpen, String type) {
            // Only the uid and the login type are recorded; the two boolean flags are received but
            // not used.
            heard("4 login success: uid " + response.getUid() + ", login type " + type);
        }

        @XSDKEventSubscribe(event = 5)
        void onLogout() {
            heard("5 logout");
        }

        @XSDKEventSubscribe(event = 7)
        void onPaymentClosed(String cpOrderId) {
            heard("7 payment page closed: " + cpOrderId);
        }
    };

    /**
     * Logs the entry and appends it; events is a CopyOnWriteArrayList, so a reader can take its
     * size or iterate it while entries are being added.
     */
    private void heard(String event) {
        Log.i(TAG, "#* II: heard " + event);
        events.add(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // XSDK.onCreate and the receiver registration both come before initialize, so the receiver
        // is already registered when initialize is called.
        XSDK.onCreate(this, savedInstanceState);
        XSDK.registerSDKEventReceiver(mReceiver);

        Intent intent = getIntent();
        // Missing string extras come through as null and the game id as -1; orientation 0 and
        // logging on are fixed values.
        InitializeParameters args = new InitializeParameters()
                .setGameId(intent.getIntExtra(EXTRA_GAME_ID, -1))
                .setAccessKey(intent.getStringExtra(EXTRA_ACCESS_KEY))
                .setAccessSecret(intent.getStringExtra(EXTRA_ACCESS_SECRET))
                .setServerHost(intent.getStringExtra(EXTRA_SERVER_HOST))
                .setOrientation(0)
                .setEnableLogging(true);
        try {
            // A refusal is recorded as an entry, so it counts toward the event totals ExampleRun
            // waits for just as init success does.
            XSDK.initialize(this, args);
        } catch (ParametersException e) {
            heard("initialize refused: " + e.getMessage());
        }
    }

    /** The game's login, logout and switch-account buttons. */
    public void login() {
        try {
            // Each login uses a fresh, empty LoginParameters; switchAccount does the same.
            XSDK.login(this, new LoginParameters());
        } catch (ParametersException e) {
            heard("login refused: " + e.getMessage());
        }
    }

    public void logout() {
        try {
            XSDK.logout(this);
        } catch (ParametersException e) {
            heard("logout refused: " + e.getMessage());
        }
    }

    public void switchAccount() {
        try {
            XSDK.switchAccount(this, new LoginParameters());
        } catch (ParametersException e) {
            heard("switchAccount refused: " + e.getMessage());
        }
    }

    /** The game's shop, its role report and its assistor button. */
    public void pay(String cpOrderId, String amount, String productName) {
        PaymentParameters args = new PaymentParameters();
        // The three caller values go into PaymentParameters unconverted; the amount stays a
        // string, e.g. "600".
        args.setCpOrderId(cpOrderId);
        args.setAmount(amount);
        args.setProductName(productName);
        try {
            XSDK.pay(this, args);
        } catch (ParametersException e) {
            heard("pay refused: " + e.getMessage());
        }
    }

    public void submitRoleData(String serverId, String playerId, String playerName) {
        ExtraDataParameters args = new ExtraDataParameters();
        args.setServerId(serverId);
        args.setPlayerId(playerId);
        args.setPlayerName(playerName);
        try {
            XSDK.submitExtraData(this, args);
        } catch (ParametersException e) {
            heard("submitExtraData refused: " + e.getMessage());
        }
    }

    public void showAssistor() {
        // Unlike the other buttons, showAssistor declares no ParametersException, so there is
        // nothing to catch.
        XSDK.showAssistor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback calls super first and then forwards to the matching XSDK hook.
        XSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XSDK.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XSDK.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to XSDK; ExampleRun calls this method directly with an
        // all-granted result array.
        XSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs the SDK's onDestroy, unregisters the receiver and uninitializes before
        // super.onDestroy; a refusal from uninitialize is only logged, so it never appears in
        // events.
        XSDK.onDestroy(this);
        XSDK.unregisterSDKEventReceiver(mReceiver);
        try {
            XSDK.uninitialize(this);
        } catch (ParametersException e) {
            Log.e(TAG, "#* EE: " + e.getMessage());
        }
        super.onDestroy();
    }
}
