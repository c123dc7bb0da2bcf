/*
 * Holds server time in two units. ServerTimestampHelper reads the millisecond field first and
 * falls back to the second field times 1000 when the millisecond field is not positive.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 服务器时间
 */
public class TimestampBean extends BaseBean {

    private long mSecond;

    public long getSecond() {
        return mSecond;
    }

    public void setSecond(long second) {
        mSecond = second;
    }

    private long mMillisecond;

    public long getMillisecond() {
        return mMillisecond;
    }

    public void setMillisecond(long millisecond) {
        mMillisecond = millisecond;
    }
}
