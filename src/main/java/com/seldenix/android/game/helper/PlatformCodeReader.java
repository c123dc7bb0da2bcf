/*
 * Reads the stored encrypted configuration and decrypts it with PlatformUtil. If the result is
 * JSON, it caches the JSON field "pc" in a static field, and later calls return that field.
 */
package com.seldenix.android.game.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.util.JsonChecker;
import com.seldenix.android.game.util.PlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台代码读取工具类
 */
public class PlatformCodeReader {
    private static String cachedCode; //已经解析的平台代码
    private PlatformCodeReader() {

    }

    /**
     * 获取已经加密且写入的平台代码
     */
    public static String getPlatformCode(Context context) {
        // Fast path outside the lock; an empty cached value counts as missing, so the read and
        // decrypt are retried.
        if(!TextUtils.isEmpty(cachedCode)) {
            return cachedCode;
        }
        // Each failure path returns null without setting cachedCode, so the next call reads the
        // store again.
        synchronized (PlatformCodeReader.class) {
            String code = EncryptedConfigStore.read(context);
            if(TextUtils.isEmpty(code)) {
                return null;
            }
            String decryptedCode = PlatformUtil.decryptHardwareCBC(code) ;
            if(! JsonChecker.isJsonString(decryptedCode)) {
                return null;
            }
            try {
                // optString with a null fallback leaves cachedCode null when "pc" is absent, so a
                // later call repeats the read.
                cachedCode = new JSONObject(decryptedCode).optString("pc" ,null);
                return cachedCode;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
