/*
 * Starts the SDK for a host Activity. The constructor registers the activity and its application
 * context with shared holders, loads a native library and runs a permission check whose completion
 * leads to initProxy. initProxy makes sure init runs on the main thread. init stores the screen
 * size, then starts a worker thread that caches device details, requests the server time and sends
 * the platform init request. Results return through UIHandler on the main looper and go out
 * through EventCenter as event 1 on success, or event 2 with a code and message on failure.
 */
package com.seldenix.android.game.sdk.initialize;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.seldenix.android.game.helper.ActivityHolder;
import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.helper.PlatformCodeReader;
import com.seldenix.android.game.helper.SparseStringCache;
import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.helper.ServerTimestampHelper;
import com.seldenix.android.game.sdk.helper.UpgradeHelper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;
import com.seldenix.android.game.sdk.network.parameter.InitializeParameters;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.util.Hardware;
import com.seldenix.android.storm.soloader.SoLoader;
import com.seldenix.socialsdk.SocialSdk;
import com.seldenix.socialsdk.model.SocialSdkConfig;

import java.util.Arrays;

public class Initialize {

    private static final String TAG = Initialize.class.getSimpleName();

    private static final int FLAG_INIT_FAILED = 1;

    private static final int FLAG_INIT_COMPLETE = 2;

    /**
     * Assigned in the constructor before checkPermissions runs, so it is set before any network
     * callback can use it.
     */
    private UIHandler mUiHandler = null;

    /**
     * Static and bound to the main looper, so handleMessage runs on the UI thread whichever thread
     * sends the message. It reaches the outer instance only through mOwner.
     */
    private static class UIHandler extends Handler {

        private Initialize mOwner = null;

        public UIHandler(Initialize owner) {
            super(Looper.getMainLooper());
            this.mOwner = owner;
        }

        @Override
        public void handleMessage(Message msg) {

            if (null != mOwner) {
                mOwner.handleUIMessage(msg);
            }
        }

    }

    public Initialize(Activity activity) {

        ActivityHolder.getInstance().setActivity(activity);
        AppContext.getInstance().setContext(activity.getApplicationContext());

        // The application context is filled only when none is set yet, so a value set earlier
        // elsewhere is kept.
        if (ModuleManager.getApplicationContext() == null) {
            ModuleManager.setApplicationContext(activity.getApplicationContext());
        }

        mUiHandler = new UIHandler(this);
        SoLoader.loadLibrary("storm-jni");
        // The returned instances are discarded. These calls only make sure both singletons exist
        // before the worker thread started in init uses them.
        SparseStringCache.getInstance();
        ServerTimestampHelper.getInstance();

        checkPermissions(activity);
    }

    private void checkPermissions(Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: checkPermissions");

        // There are three paths to initProxy. Below KitKat, or without self-permission checks, it
        // runs at once. Otherwise it runs only from onDoneSignal, after the necessary-permission
        // request settles; the granted and denied callbacks just log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionsDispatcherHelper.hasCheckSelfPermission()) {
                PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(activity, new NecessaryPermissionsTarget(new PermissionCallback() {

                    @Override
                    public void onPermissionGranted(String... permissions) {
                        if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: Necessary Permissions Granted: " + Arrays.toString(permissions));
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {
                        if (ConfigWrapper.getInstance().debugging()) Log.e(TAG, "#* EE: Necessary Permissions Denied: " + Arrays.toString(permissions));
                    }

                    @Override
                    public void onDoneSignal() {
                        if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: CheckPermissions Done: Call init proxy");
                        initProxy(activity);
                    }

                }));
            } else {
                if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: don't hasCheckSelfPermission");
                initProxy(activity);
            }
        } else {
            if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: skip");
            initProxy(activity);
        }

    }

    private void handleUIMessage(Message msg) {

        switch (msg.what) {
            case FLAG_INIT_FAILED: {

                // arg1 holds the server error code and obj holds the message, as packed by onError
                // in requestInitialize.
                int errorCode = msg.arg1;
                String message = (String) msg.obj;

                EventCenter.getInstance().dispatch(2, errorCode, message);

                break;
            }
            case FLAG_INIT_COMPLETE: {
                EventCenter.getInstance().dispatch(1, "初始化成功");
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * Display metrics are read here on the calling thread. The cache writes and network calls run
     * on a new background thread, which keeps them off the UI thread.
     */
    private void init(Activity activity) {
        initDisplayInfo(activity);

        // 初始化
        Runnable task = new Runnable() {
            @Override
            public void run() {

                // Each cache slot gets a string. The SDK version int is turned into a string by
                // concatenation, so 30 becomes "30".
                SparseStringCache.getInstance().put(6, PlatformCodeReader.getPlatformCode(activity));
                SparseStringCache.getInstance().put(8, Hardware.getDeviceModel());
                SparseStringCache.getInstance().put(10, Hardware.getWifiMacAddress(activity));
                SparseStringCache.getInstance().put(12, Hardware.getSDKVersion() + "");
                SparseStringCache.getInstance().put(13, Hardware.getOSVersion());
                ServerTimestampHelper.getInstance().requestServerTimestamp();
                // This runs after the cache writes above on the same thread, so the init request
                // goes out only once those device values are stored.
                requestInitialize(activity);
                if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: initialize thread finished");
            }
        };

        new Thread(task).start();
    }

    // 初始化屏幕分辨率
    private void initDisplayInfo(Context context) {
        // An Activity supplies the default display's metrics through its WindowManager, and any
        // other context falls back to its resources' metrics. In both cases the width goes to key
        // 90 and the height to key 91 as decimal strings, for example "1080" and "2340".
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            SparseStringCache.getInstance().put(90, dm.widthPixels + "");
            SparseStringCache.getInstance().put(91, dm.heightPixels + "");
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            SparseStringCache.getInstance().put(90, metrics.widthPixels + "");
            SparseStringCache.getInstance().put(91, metrics.heightPixels + "");
        }
    }

    /**
     * The platform's init answer: success sets up the QQ and WeChat sign-in and finishes on the
     * request's worker thread, an error goes out as event 2 with its code and message.
     */
    private void requestInitialize(final Activity activity) {
        int requestId = SequenceNumber.getInstance().getSequenceNumber();
        NetworkAPI.initialize(activity, requestId, new InitializeParameters(null, null, null), new DataListener<InitializeBean>() {

            @Override
            public void onFinish(int requestId, InitializeBean t, Bundle options) {
                initThirdLogin(activity, ConfigWrapper.getInstance().getQQLoginAppID(), ConfigWrapper.getInstance().getWeChatLoginAppID());
                initFinish(activity);
            }

            @Override
            public void onError(int requestId, int code, String msg, Bundle options) {
                // The failure is passed to the main thread through the handler instead of being
                // dispatched here, so event 2 is always sent from the UI thread.
                mUiHandler.obtainMessage(FLAG_INIT_FAILED, code, 0, msg).sendToTarget();
            }
        });
    }

    private void initFinish(Activity activity) {

        // The module is marked initialized before the success message is posted, so event 1 goes
        // out after the flag is set. The upgrade check is started last.
        ModuleManager.setInitialized(2);

        Message msg = mUiHandler.obtainMessage(FLAG_INIT_COMPLETE);
        mUiHandler.sendMessage(msg);

        UpgradeHelper.getInstance().getLastApkInfo(activity);

    }

    private void initProxy(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: init proxy");

        // If the current thread is the main looper's thread, init runs inline. Otherwise init is
        // posted to ModuleManager.getUIHandler().
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            init(activity);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    init(activity);
                }
            });
        }
    }

    private void initThirdLogin(Activity activity, String qqAppId, String wxAppId) {
        // SocialSdk is set up when at least one of the two app ids is non-empty, and a blank id is
        // still passed along for the other platform. Debug mode is on only when the configured
        // domain equals DOMAIN_DEBUG.
        if (!TextUtils.isEmpty(qqAppId) || !TextUtils.isEmpty(wxAppId)) {
            SocialSdk.init(new SocialSdkConfig(activity).qq(qqAppId).wechat(wxAppId).setDebug(ConfigWrapper.getInstance().getDomain() == ConfigWrapper.DOMAIN_DEBUG));
        }
    }

}
