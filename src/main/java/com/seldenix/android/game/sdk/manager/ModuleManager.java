/*
 * Front door of the SDK: most calls from the game are handed to the module that does the work,
 * such as Initialize, LoginDialog, the account preference store, FloaterActivity, SubmitExtraData
 * or Assistor. Results go back to the game's receivers as numbered events through EventCenter.
 * Static fields hold state read by the rest of the SDK: the initialized flag, the application
 * context and a main-thread Handler. The instance owns the one assistor and the activity it floats
 * over. initialize comes first, and onResume keeps ActivityHolder pointed at the activity in
 * front.
 */
package com.seldenix.android.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.helper.ActivityHolder;
import com.seldenix.android.game.helper.SparseStringCache;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.account.InternalAccountPreference;
import com.seldenix.android.game.sdk.account.LoginDialog;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.floater.Assistor;
import com.seldenix.android.game.sdk.initialize.Initialize;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.submit_data.SubmitExtraData;
import com.seldenix.android.game.sdk.ui.FloaterActivity;
import com.seldenix.android.game.util.CodeUtils;

import java.util.HashMap;

/**
 * 模块管理：XSDK的每个操作都由这里交给对应的模块
 */
public class ModuleManager {

    private static final String TAG = ModuleManager.class.getSimpleName();

    /**
     * 2 once initialization has completed, 0 before and after uninitialize.
     */
    private static volatile int sInitialized = 0;

    /**
     * Set from outside through setApplicationContext. While it is null, versionName returns an
     * empty string.
     */
    private static Context sApplicationContext = null;

    /**
     * Created on first use by getUIHandler and bound to the main looper, whichever thread asks
     * first.
     */
    private static Handler sUIHandler = null;

    /**
     * At most one assistor exists at a time. The field is null before the first show and after
     * destroyAssistor.
     */
    private Assistor mAssistor = null;

    /**
     * The activity the assistor was built on. Only this activity's destroyAssistor call takes the
     * assistor down, and a different front activity makes showAssistor rebuild it.
     */
    private Activity mAssistorActivity = null;

    private ModuleManager() {
    }

    private static class ModuleManagerHolder {
        private static final ModuleManager instance = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance;
    }

    // -------------------------------------------------------------------------------------------- state

    public static boolean isInitialized() {
        // Any stored value other than 2, including 1, reads as not initialized.
        return sInitialized == 2;
    }

    /**
     * Stores the raw value, so a caller must store 2 to mark completion; uninitialize stores 0.
     */
    public static void setInitialized(int initialized) {
        sInitialized = initialized;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * Posts to the main thread.
     */
    public static synchronized Handler getUIHandler() {
        // synchronized keeps two threads from each creating a Handler on the first call.
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    public static int versionCode() {
        return ConfigWrapper.getInstance().getVersionCode();
    }

    /**
     * The game package's version name, "" before initialize.
     */
    public static String versionName() {
        // Read once into a local, so the null check and the use see the same context.
        Context context = sApplicationContext;
        if (context == null) {
            return "";
        }
        try {
            // Flag 0 asks for the basic package info, which already includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            // A missing package or a package manager failure yields an empty string instead of an
            // exception.
            return "";
        }
    }

    public int getChannelId() {
        return SparseStringCache.getInstance().getChannelId();
    }

    public int getGameId() {
        return ConfigWrapper.getInstance().getGameId();
    }

    // -------------------------------------------------------------------------------------------- initialize

    /**
     * Keeps the game's settings, then initializes: event 1 tells the receivers it is done, event 2
     * (code, message) that it failed.
     */
    public void initialize(Activity activity, InitializeParameters args) throws ParametersException {
        // Checked before any settings are touched, so a null argument fails with the SDK's own
        // exception type.
        if (args == null) {
            throw new ParametersException("args is null!");
        }
        // Every game setting is copied into ConfigWrapper before Initialize is created, so the
        // settings are in place when it runs. An empty array copies nothing.
        SparseArray<String> settings = args.getSettings();
        for (int i = 0; i < settings.size(); i++) {
            ConfigWrapper.getInstance().put(settings.keyAt(i), settings.valueAt(i));
        }
        // The constructor call alone starts initialization, and the object is not kept here.
        new Initialize(activity);
    }

    public void uninitialize(Activity activity) {
        Log.i(TAG, "#* II: uninitialize");
        // Order matters: the assistor goes first, then pending requests are cancelled, then the
        // flag is cleared, so isInitialized stays true until the teardown is done.
        destroyAssistor(activity);
        // Requests still waiting are cancelled through SequenceNumber, so their listeners stay
        // silent after teardown.
        SequenceNumber.getInstance().cancelRequestAll();
        setInitialized(0);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        EventCenter.getInstance().register(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        EventCenter.getInstance().unregister(receiver);
    }

    // -------------------------------------------------------------------------------------------- account

    /**
     * With auto-login allowed, the account that logged in last logs in again by its saved token;
     * otherwise the login screen opens on the view it used.
     */
    public void login(Activity activity, LoginParameters args) {
        Object[] latest = new Object[2];
        // Fills latest with the saved token at index 0 and the login view type at index 1. The
        // return value says whether an account was saved.
        boolean saved = InternalAccountPreference.getInstance().getLatestLoginAccount(latest);
        LoginDialog dialog = new LoginDialog(activity);
        // Both a saved account and the auto-login setting are needed. logout turns the setting
        // off, so a login right after a logout opens the screen.
        if (saved && InternalAccountPreference.getInstance().isAllowAutoLogin()) {
            dialog.autoLogin((String) latest[0], (LoginViewType) latest[1]);
        } else {
            dialog.show((LoginViewType) latest[1]);
        }
    }

    /**
     * The user is cleared and the next login shows the screen; with notify, receivers hear event 5.
     */
    public void logout(Activity activity, boolean switchAccount, boolean notify) {
        // The user is cleared before event 5 is sent, so receivers that check the current user
        // already find it cleared.
        CurrentLoginedUser.getInstance().clear();
        InternalAccountPreference.getInstance().setAutoLogin(false);
        if (notify) {
            EventCenter.getInstance().dispatch(5);
        }
    }

    public void switchAccount(Activity activity, LoginParameters args, boolean fromFloater) {
        // Receivers hear event 5 before login begins. Auto-login is off by then, so the screen
        // opens.
        logout(activity, true, true);
        login(activity, args);
    }

    // -------------------------------------------------------------------------------------------- payment and role data

    /**
     * The payment page opens in the floater, which adds the user to the payment's fields and signs
     * them as it signs the user center. Event 7 (cpOrderId) tells the receivers when it closes.
     */
    public void pay(Activity activity, PaymentParameters args) {
        // A HashMap sets no order, so the order of the fields in the query can differ between
        // calls.
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("cp_order_no", args.getCpOrderId());
        fields.put("amount", args.getAmount());
        fields.put("product_id", args.getProductId());
        fields.put("product_name", args.getProductName());
        fields.put("server_id", args.getServerId());
        fields.put("server_name", args.getServerName());
        fields.put("player_id", args.getPlayerId());
        fields.put("player_name", args.getPlayerName());
        fields.put("cp_extend", args.getExtension());
        // CodeUtils.appendParams writes the fields onto the builder, and its result follows the
        // page's address after a question mark.
        FloaterActivity.startActivity(activity, NetworkAPI.getUrl(NetworkAPI.Action.USER_PAY_URL) + "?"
                + CodeUtils.appendParams(new StringBuilder(), fields));
    }

    public void submitExtraData(Activity activity, ExtraDataParameters args) {
        new SubmitExtraData(activity, args);
    }

    // -------------------------------------------------------------------------------------------- assistor

    /**
     * The assistor floats over the activity in front; it is built again when that activity
     * changes. The assistor switch turns it off.
     */
    public void showAssistor(int type) {
        // The front activity is the one recorded by onResume or onNewIntent.
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null || !ConfigWrapper.getInstance().getAssistorSwitch()) {
            return;
        }
        // For example, if the assistor was built on activity A and B is now in front, the assistor
        // is destroyed with A as the argument, as destroyAssistor requires. The next block then
        // builds a new one on B.
        if (mAssistor != null && mAssistorActivity != activity) {
            destroyAssistor(mAssistorActivity);
        }
        // Null here means either the first show or the rebuild just above. initialize runs before
        // the first showAssistorView call.
        if (mAssistor == null) {
            mAssistor = new Assistor();
            mAssistor.initialize(activity);
            mAssistorActivity = activity;
        }
        // Outside 0..100 the place saved last, or else the assistor's start place, is used.
        mAssistor.showAssistorView(-1, -1, true);
    }

    public void hideAssistor() {
        if (mAssistor != null) {
            // Only hides the view: the assistor and its activity are kept, so showAssistor can
            // show it again without rebuilding.
            mAssistor.showAssistorView(-1, -1, false);
        }
    }

    public boolean isAssistorVisible() {
        // Returns false when no assistor exists, without asking Assistor.
        return mAssistor != null && mAssistor.isAssistorViewVisible();
    }

    /**
     * Only the activity the assistor floats over takes it down.
     */
    public void destroyAssistor(Activity activity) {
        // Clearing both fields lets the next showAssistor build a fresh assistor on whichever
        // activity is in front.
        if (mAssistor != null && activity == mAssistorActivity) {
            mAssistor.destroyAssistorView();
            mAssistor = null;
            mAssistorActivity = null;
        }
    }

    // -------------------------------------------------------------------------------------------- lifecycle

    /**
     * The activity in front is the one the SDK's screens start from.
     */
    public void onResume(Activity activity) {
        // onResume and onNewIntent both record the activity. onPause clears nothing, so the holder
        // keeps the last resumed activity while it is paused.
        ActivityHolder.getInstance().setActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityHolder.getInstance().setActivity(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and the grant results are passed on; the permission names are not.
        PermissionsDispatcherHelper.onRequestPermissionsResult(activity, requestCode, grantResults);
    }
}
