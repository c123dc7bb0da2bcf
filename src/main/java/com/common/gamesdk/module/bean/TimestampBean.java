/*
 * Exposes one long server time through a getter, with no setter.
 */
package com.common.gamesdk.module.bean;

/**
 * 服务器时间接口返回，单位毫秒
 */
public class TimestampBean {
    private long millisecond;

    public long getMillisecond() {
        return millisecond;
    }
}
