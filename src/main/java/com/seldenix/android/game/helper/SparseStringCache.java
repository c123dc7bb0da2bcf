/*
 * Singleton map from int keys to strings; get and put synchronize on the instance. The helpers
 * read fixed keys from it: 2 holds the device ID, 6 the channel ID, and 90 and 91 the screen width
 * and height.
 */
package com.seldenix.android.game.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.seldenix.android.game.util.Hardware;
import com.seldenix.android.game.util.MiscUtil;
import com.seldenix.android.game.util.Numeric;

/**
 * 字符串类型值缓存帮助类
 */
public class SparseStringCache {
    private static final String TAG = "SparseStringCache";
    private SparseArray<String> cache = new SparseArray<>();

    private SparseStringCache() {

    }

    public static SparseStringCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SparseStringCache INSTANCE = new SparseStringCache();
    }


    /**
     * 获取缓存内容
     * @param key cache key
     */
    public String get(int key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId(Context context) {
        // An empty cached ID also triggers a fresh lookup through Hardware, and the result is
        // stored even when it is null or empty.
        String deviceId = get(2);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Hardware.getDeviceId(context);
            put(2, deviceId);
        }
        // Callers always get a non-null string, with "" in place of null.
        if (null == deviceId) {
            return "";
        } else {
            return deviceId;
        }
    }

    /**
     * 设置缓存内容
     * @param key cache key
     */
    public void put(int key, String val) {
        synchronized (this) {
            cache.put(key, val);
        }
    }

    /**
     * 获取运营平台ID，默认值为1
     */
    public int getChannelId() {
        String value = get(6);
        int result = 1;
        // Stays 1 when the value is missing, empty or fails MiscUtil.isNumeric; for example, a
        // cached "15" gives 15.
        if((!TextUtils.isEmpty(value)) && MiscUtil.isNumeric(value)) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    public int getScreenWidth() {
        // Passes 0 as the second argument to Numeric.convertToNumber; getScreenHeight does the
        // same with key 91.
        return Numeric.convertToNumber(get(90) ,0);
    }

    public int getScreenHeight() {
        return Numeric.convertToNumber(get(91) ,0);
    }
}
