package com.common.gamesdk.module.timesync;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.common.gamesdk.common.core.api.ApiConfig;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.common.utils_base.net.HttpRequest;
import com.seldenix.android.game.helper.ActivityHolder;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.module.bean.TimestampBean;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs at most one server-time request at a time and passes the synced time to the queued
 * callbacks.
 */
public class TimeSyncManager {
    private static final String TAG = TimeSyncManager.class.getSimpleName();
    // 最大重试次数
    private static final int MAX_RETRIES = 2;

    private static final int MSG_SYNC = 1;

    private AtomicBoolean requesting = new AtomicBoolean(false);
    private AtomicInteger retryCount = new AtomicInteger(0);

    private CountDownLatch latch;
    private ConcurrentLinkedQueue<TimeCallback> callbacks = new ConcurrentLinkedQueue<>();
    /**
     * Bound to the main looper, so every request and retry starts on the main thread, not on the
     * caller's thread.
     */
    private SyncHandler handler = new SyncHandler(Looper.getMainLooper());

    private static class SyncHandler extends Handler {

        SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC:
                    // Goes through the singleton because this handler class is static and holds no
                    // outer reference.
                    TimeSyncManager.getInstance().retrySync();
                    break;
            }
        }
    }

    // 时间回调函数式接口
    public interface TimeCallback {
        void onTimeReceived(long serverTime);
    }

    // 单例实例
    private static class TimeSyncHolder {
        private static final TimeSyncManager INSTANCE = new TimeSyncManager();
    }

    // 私有构造函数
    private TimeSyncManager() {
        // Loads the clock singleton together with this one.
        ServerClock.getInstance();
    }

    // 获取单例实例
    public static TimeSyncManager getInstance() {
        return TimeSyncHolder.INSTANCE;
    }

    // 触发时间同步（无回调版本）
    public void syncTime() {
        syncTimeWithCallback(null);
    }

    // 触发时间同步（带回调）
    public void syncTimeWithCallback(TimeCallback callback) {
        // The class lock serialises callers, so a second caller waits here until the first sync
        // has finished.
        synchronized (TimeSyncManager.class) {
            // 添加回调到队列
            if (callback != null) {
                callbacks.add(callback);
            }

            // 防止重复请求
            if (!requesting.getAndSet(true)) {
                // Each sync gets a fresh retry budget and a fresh latch. A successful response with
                // valid JSON counts the latch down after setting the clock; an invalid response is
                // retried like a failure, and running out of tries counts it down with the clock
                // left unsynced.
                retryCount.set(0);
                latch = new CountDownLatch(1);
                handler.sendEmptyMessage(MSG_SYNC);

                try {
                    // Must run off the main thread. The request is posted to the main looper, so
                    // awaiting there would keep it from ever running.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 获取同步后的时间并通知所有监听者
                if (latch.getCount() == 0) {
                    // Queued callbacks run only when this call supplied one, and all of them
                    // receive the same time value, unsynced when the tries ran out.
                    if (callback != null) {
                        long serverTime = ServerClock.getInstance().getCurrentServerTime();
                        LogUtils.debug_d(serverTime);
                        // 执行所有待处理的回调
                        for (TimeCallback cb : callbacks) {
                            cb.onTimeReceived(serverTime);
                        }
                        callbacks.clear();
                    }
                }
                // Cleared whether or not the sync succeeded, so the next call can start a new
                // request.
                requesting.set(false);
            } else {
                // 已在请求中
                LogUtils.debug_w(TAG, "# II: 正在请求中，请勿重复请求！");
            }
        }
    }

    // 实际执行时间同步的方法
    private void requestServerTime(Activity activity) {
        // Taken before the request is sent, so network latency counts as elapsed time. Example:
        // the server returns 1,000,000 and the request was sent at elapsed realtime 500. At 800
        // the clock then reads 1,000,300.
        final long startTime = SystemClock.elapsedRealtime();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.method("GET")
                .url(ApiConfig.getUrl(ApiConfig.Api.TIMESTAMP))
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        String json = response.toString();
                        if (GsonUtils.getInstance().isValidJson(json)) {
                            TimestampBean bean = GsonUtils.getInstance()
                                    .fromJson(json, TimestampBean.class);
                            ServerClock.getInstance().setSyncPoint(bean.getMillisecond(), startTime);
                            latch.countDown();
                        } else {
                            handler.sendEmptyMessage(MSG_SYNC);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LogUtils.debug_e(TAG, code + message);
                        // Each failure retries through the handler, and retrySync decides whether
                        // attempts remain.
                        handler.sendEmptyMessage(MSG_SYNC);
                    }
                });
        builder.build().execute();
    }

    private void retrySync() {
        // With MAX_RETRIES at 2 the check passes only at counts 0 and 1, so one sync makes at most
        // two requests, the first one included. After that the wait ends, unsynced.
        if (retryCount.getAndIncrement() < MAX_RETRIES) {
            Activity activity = ActivityHolder.getInstance().getActivity();
            // With no current activity, no request is made and the sync ends unsynced.
            if (activity != null) {
                requestServerTime(activity);
                return;
            }
        }
        latch.countDown();
    }
}
