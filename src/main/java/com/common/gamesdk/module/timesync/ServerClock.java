package com.common.gamesdk.module.timesync;

import android.os.SystemClock;

/**
 * 服务器时钟
 */
public class ServerClock {
    private long serverTimeBase;  // 服务器基准时间
    private long elapsedRealtimeBase; // 同步时的系统时间(elapsedRealtime)

    // 单例实例
    private static class ClockHolder {
        private static final ServerClock INSTANCE = new ServerClock();
    }

    // 获取单例实例
    public static ServerClock getInstance() {
        return ClockHolder.INSTANCE;
    }

    // 设置同步点
    public void setSyncPoint(long serverTime, long elapsedRealtime) {
        serverTimeBase = serverTime;
        elapsedRealtimeBase = elapsedRealtime;
    }

    // 获取当前服务器时间（毫秒）
    public long getCurrentServerTime() {
        // Based on elapsed realtime, which keeps counting in deep sleep. Returns 0 before the first
        // sync, or unless the clock has moved past the sync point.
        long elapsed = SystemClock.elapsedRealtime() - elapsedRealtimeBase;
        return serverTimeBase > 0 && elapsed > 0 ? serverTimeBase + elapsed : 0;
    }
}
