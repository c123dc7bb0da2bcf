/*
 * Runs the SDK start-up in two phases. initSdk, on the calling thread, wires the application
 * context, logging and user agent, then loads the game config, channel, SDK info and project data
 * from the given SdkSettings. init moves to the main thread and starts a worker thread that loads
 * preference data, API settings and network time. The worker then posts MSG_REQUEST_INIT to
 * InitHandler, which calls the init endpoint from the main looper. The activity and callbacks wait
 * in fields between these steps, and the initialized flag plus the is_init cache entry record a
 * successful reply.
 */
package com.common.gamesdk.module.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.gamesdk.common.core.api.ApiConfig;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.cache.GameConfigCache;
import com.common.gamesdk.common.cache.SDKInfoCache;
import com.common.gamesdk.common.cache.SpCache;
import com.common.gamesdk.common.base.config.UtilsConfig;
import com.seldenix.android.game.helper.AppContext;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.net.HttpRequest;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.common.utils_base.parse.channel.ChannelFactory;
import com.common.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.StringUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.module.bean.InitBean;
import com.common.gamesdk.module.bean.SdkSettings;
import com.common.gamesdk.module.timesync.TimeSyncManager;
import com.common.gamesdk.view.NoticeDialog;

/**
 * 引導初始化業務，初始化包括：
 * <ul>
 *     <li>加載渠道配置</li>
 *     <li>加載 SDK 功能配置</li>
 * </ul>
 *
 */
public class InitManager {

    private static final String TAG = "InitManager";
    private Activity activity;
    /**
     * Only MSG_REQUEST_INIT (MSG_PREPARE + 1 = 2) is matched in dispatchMessage; any other code
     * falls to the default branch and does nothing.
     */
    private static final int MSG_PREPARE = 1;
    private static final int MSG_REQUEST_INIT = MSG_PREPARE + 1;
    /**
     * Becomes true once the init endpoint answers with success; this class never passes false to
     * setInitialized.
     */
    private boolean initialized = false;

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile InitManager instance;
    private CallBackListener dialogCallback, initCallback;
    private InitHandler handler;

    /**
     * Building the handler here binds it to the main looper, so the init request is dispatched on
     * the main thread whichever thread first calls getInstance. The TimeSyncManager result is
     * discarded; the call only makes sure that singleton exists before syncTime is used.
     */
    public InitManager() {
        handler = new InitHandler(this);
        //初始化TimeSyncManager
        TimeSyncManager.getInstance();
    }

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null)
                    instance = new InitManager();
            }
        }
        return instance;
    }

    /**
     * init depends on this step: fetchInitConfig reads app_id and game_id through AppCache, which
     * is initialised here from sdkSettings. sdkSettings must be non-null, since its getters are
     * called directly.
     */
    public void initSdk(Application application, Context context, boolean debug, SdkSettings sdkSettings) {
        AppContext.getInstance().setContext(application);
        AppCache.init(application, sdkSettings);
        LogUtils.setDebugLogModel(debug);
        UtilsConfig.setUA(sdkSettings.getSdkName());
        GameConfigCache.getInstance(context, sdkSettings.getConfigFileName());
        ChannelFactory.getInstance(context).parse();
        SDKInfoCache.getInstance(context, sdkSettings.getInfoFileName());
        ProjectManager.getInstance(context).parse();
    }
    /**
     * <p>
     * 初始化SDK，包含如下業務；
     * 1/加載緩存數據;
     * 2/同步網絡時間;
     * 3/請求初始化接口.
     * </p>
     *
     */
    public void init(final Activity activity, CallBackListener dialogCallback, final CallBackListener initCallback) {
        // dialogCallback is kept as a field because the notice dialog is shown later, when the init
        // response arrives; initCallback is stored in startInitTask.
        this.dialogCallback = dialogCallback;

        // From any thread other than the main looper's, the start is posted to the main looper, so
        // startInitTask stores its fields on the main thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            startInitTask(activity, initCallback);
        } else {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startInitTask(activity, initCallback);
                }
            });

        }

    }

    /**
     * 一、加載本地Cache；
     * 二、同步网络时间；
     */
    private void startInitTask(final Activity activity, final CallBackListener initCallback) {
        // Kept in fields because the handler message carries no data; dispatchMessage reads them
        // back. A second init before the message is handled replaces them, so the earlier caller's
        // callback is never invoked.
        this.activity = activity;
        this.initCallback = initCallback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // These steps run off the main thread in this order, and the request message is
                // sent only after syncTime returns. If any step throws, the message is never sent
                // and neither callback fires.
                new SpCache(activity).init();
                ApiConfig.init();
                TimeSyncManager.getInstance().syncTime();
                // Hands control back to the main looper: InitHandler receives this and
                // dispatchMessage calls fetchInitConfig with the stored activity and callback.
                Message msg = handler.obtainMessage(MSG_REQUEST_INIT);
                handler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 获取初始化参数，初始化SDK状态
     *
     */
    private void fetchInitConfig(final Activity activity, final CallBackListener callback) {
        // A missing app_id or game_id fails at once with code 512 and no network call;
        // isInitialized is left unchanged.
        String appId = AppCache.getInstance().getAppId();
        String gameId = AppCache.getInstance().getGameId();
        if (StringUtils.isAnyEmpty(new String[] { appId, gameId })) {
            callback.onFailure(512, "param (app_id or game_id) is null, please checks first");
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.method("POST").url(ApiConfig.getUrl(ApiConfig.Api.INIT)).callback(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The body is parsed only when it is valid JSON; otherwise the notice step is
                // skipped, but the init still counts as successful below.
                String resp = data.toString();
                if (GsonUtils.getInstance().isValidJson(resp)) {
                    final InitBean bean = GsonUtils.getInstance().fromJson(resp, InitBean.class);

                    // Any notice value other than exactly OFF, including null, opens the notice
                    // dialog. Its status and URL reach NoticeDialog in a Bundle on the activity's
                    // UI thread.
                    if (!"OFF".equals(bean.getNotice())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("notice_status", bean.getNotice());
                                bundle.putString("url", bean.getNotice_url());
                                NoticeDialog dialog = NoticeDialog.newInstance(activity, activity.getFragmentManager(), bundle);
                                // newInstance may return null, and then no dialog is shown; a
                                // shown dialog reports through the dialogCallback saved in init.
                                if (dialog != null) {
                                    dialog.setCallback(dialogCallback);
                                    dialog.show(activity.getFragmentManager(), NoticeDialog.class.getName());
                                }
                            }
                        });
                    }
                }
                // Runs right after the dialog is queued, so the caller's onSuccess, with a null
                // payload, can arrive before the dialog is on screen.
                setInitialized(true);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(final int errno, final String errMsg) {
                callback.onFailure(errno, errMsg);
            }
        });
        builder.build().execute();
    }

    /**
     * 将初始化状态设置到缓存中
     *
     * @param initialized 初始化过程是否成功返回
     */
    public void setInitialized(boolean initialized) {
        // Copies the flag into AppCache under is_init, so code that reads only the cache sees the
        // same state.
        this.initialized = initialized;
        AppCache.getInstance().put("is_init", this.initialized);
    }

    /**
     * @return true 初始化完成
     *
     */
    public boolean isInitialized() {
        return this.initialized;
    }
    /** 处理消息 */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_INIT: {
                fetchInitConfig(activity, initCallback);
                break;
            }
            default:
                break;
        }

    }
    /**
     * Handler对象
     *
     */
    private static class InitHandler extends Handler {

        private InitManager manager = null;

        public InitHandler(InitManager manager) {
            // Tied to the main looper, so handleMessage, and with it fetchInitConfig, runs on the
            // UI thread.
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            if (manager != null)
                manager.dispatchMessage(msg);
        }
    }

}
