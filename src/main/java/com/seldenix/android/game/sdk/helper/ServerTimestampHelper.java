/*
 * Keeps a clock close to the server's time. The single instance, created on first use through the
 * holder class, bases ElapsedTimer on the device's wall clock. requestServerTimestamp later
 * rebases it on the time the server reports. That time is paired with the elapsed-realtime reading
 * taken when the request went out.
 */
package com.seldenix.android.game.sdk.helper;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.helper.ElapsedTimer;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;
import com.seldenix.android.game.sdk.network.parameter.TimestampParameters;
import com.seldenix.android.game.ui.listener.DataListener;

/**
 * 服务器时间
 *
 * ElapsedTimer counts from the device's clock until the server's time arrives.
 */
public class ServerTimestampHelper {

    private static final String TAG = ServerTimestampHelper.class.getSimpleName();

    private ServerTimestampHelper() {
        // The device's wall clock is the base until a server reply replaces it. elapsedRealtime is
        // the start reading because it keeps counting in deep sleep and does not jump when the
        // user changes the clock.
        ElapsedTimer.getInstance().setBaseAndStart(System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    private static class ServerTimestampHelperHolder {
        private static final ServerTimestampHelper instance = new ServerTimestampHelper();
    }

    public static ServerTimestampHelper getInstance() {
        return ServerTimestampHelperHolder.instance;
    }

    /**
     * Asks the server for its time; a reply without one keeps the current base.
     */
    public void requestServerTimestamp() {
        // Read before sending, so the server's time is paired with the moment the request left
        // rather than the moment the reply arrived.
        final long sent = SystemClock.elapsedRealtime();
        int requestId = SequenceNumber.getInstance().getSequenceNumber();
        NetworkAPI.getServerTimestamp(AppContext.getInstance().getContext(), requestId, new TimestampParameters(null),
                new DataListener<TimestampBean>() {

                    @Override
                    public void onFinish(int requestId, TimestampBean t, Bundle options) {
                        // Milliseconds win when positive; otherwise the seconds are scaled. For
                        // example, second 1700000000 with millisecond 0 gives 1700000000000.
                        long millisecond = t.getMillisecond() > 0 ? t.getMillisecond() : t.getSecond() * 1000L;
                        if (millisecond > 0) {
                            // The captured send reading, not the current one, is passed as the
                            // start of the new base.
                            ElapsedTimer.getInstance().setBaseAndStart(millisecond, sent);
                        }
                    }

                    @Override
                    public void onError(int requestId, int code, String msg, Bundle options) {
                        Log.e(TAG, "#* EE: server timestamp code:" + code + " msg:" + msg);
                    }
                });
    }
}
