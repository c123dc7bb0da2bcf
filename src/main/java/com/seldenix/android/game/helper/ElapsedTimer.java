package com.seldenix.android.game.helper;

import android.os.SystemClock;

/**
 * 时间流逝辅助类
 */
public class ElapsedTimer {
    private long baseTime; //基准时间
    private long startTime; //开始计时的时间
    private Listener listener; //流逝时间不为正数时的回调

    public static ElapsedTimer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ElapsedTimer INSTANCE = new ElapsedTimer();
    }

    /**
     * 设置基准时间和起始运行时间
     *
     * @param baseTime  基准时间
     * @param startTime 开始计时时间
     */
    public void setBaseAndStart(long baseTime, long startTime) {
        this.baseTime = baseTime;
        this.startTime = startTime;
    }

    public long getBaseTime() {
        return this.baseTime;
    }

    /**
     * 获取已经流逝的时间 (基准时间设置之后的当前对准时间)
     * 此方法可能会触发 {@link Listener#onExpired()}方法调用
     */
    public long getElapsedTime() {
        // elapsedRealtime keeps counting in deep sleep. Example: base 1,000,000, start 5,000 and
        // now 8,000 give 1,003,000.
        long fl = SystemClock.elapsedRealtime() - startTime;
        // With a listener, a non-positive span fires onExpired and returns 0. Without one,
        // baseTime plus that span is returned.
        if (fl <= 0 && listener != null) {
            listener.onExpired();
            return 0;
        }
        return this.baseTime + fl;
    }


    public interface Listener {
        void onExpired();
    }

}
