/*
 * Keeps process-wide SDK settings in one lazily created singleton. init stores the Application and
 * copies the channel name, channel id, key and salt from SdkSettings into static fields. After
 * that, string entries put by other loaders, such as the asset config caches, are read back
 * through typed getters. getInstance throws until init has run, so init must come first. Flag and
 * orientation getters treat a missing or empty entry as a fixed default, while channel id and
 * channel name fall back to the values captured at init.
 */
package com.common.gamesdk.common.cache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.common.gamesdk.common.utils_base.utils.AppInfoUtils;
import com.common.gamesdk.module.bean.SdkSettings;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 基础缓存，供全局使用
 */
public class AppCache {
    private static final String TAG = "BaseCache";
    /**
     * volatile so that the double-checked creation in init publishes a fully built instance to
     * other threads.
     */
    private static volatile AppCache instance;
    /**
     * Static fallbacks that init overwrites on its first call; getChannelName and getChannelId use
     * the first two only when the cache holds no non-empty entry.
     */
    private static String channelName = "xsdk_channel";
    private static String channelId = "3";  //渠道id
    private static String secretKey = "YOUR_APP_KEY";
    private static String secretSalt = "YOUR_APP_SECRET";
    private Application application;
    /**
     * Shared key/value store filled by put; ConcurrentHashMap rejects a null key or value with a
     * NullPointerException.
     */
    private ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private ReentrantLock lock = new ReentrantLock();

    public Context getContext() {
        return application;
    }

    private AppCache(Application application) {
        this.application = application;
    }

    /**
     * 必须先调用init，才可以使用此get方法
     */
    public static AppCache getInstance() {
        if (instance == null) {
            throw new RuntimeException("get(Context) never called");
        }

        return instance;
    }

    /**
     * 初始化并存储配置信息
     *
     * @param application
     * @param config
     */
    public static AppCache init(Application application, SdkSettings config) {
        // Only the first call builds the instance and reads config; later calls return the
        // existing instance and ignore both arguments.
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache(application);
                    channelName = config.getChannelTag();
                    channelId = config.getVersion();
                    secretKey = config.getAppKey();//获取app的secretKey
                    secretSalt = config.getAppSecret();//获取app的secretSalt
                }
            }
        }

        return instance;
    }

    public void put(String key, Object value) {
        lock.lock();
        values.put(key, value);
        lock.unlock();
    }

    /**
     * Returns null for an absent key; the typed getters below cast the result to String, so values
     * stored under their keys must be Strings or the cast throws.
     */
    public Object get(String key) {
        lock.lock();
        Object value = values.get(key);
        lock.unlock();
        return value;
    }

    public boolean isLogEnabled() {
        return "1".equals(get("log"));
    }


    /**
     * True only for the exact text "1"; an absent, empty or any other value gives false.
     */
    public boolean isCustom() {
        String value = (String) get("is_custom");
        if (value == null || "".equals(value) || TextUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value);
    }

    public String getAppId() {
        return (String) get("app_id");
    }

    public String getGameId() {

        return (String) get("game_id");
    }

    public String getAppPackage() {
        return AppInfoUtils.getAppPackage(getContext().getApplicationContext());
    }

    public String getGameKey() {
        return (String) get("game_key");
    }

    public boolean isLandscape() {
        return "1".equals(getOrientation());
    }

    /**
     * getOrientation already maps absent or empty to "0", so a missing entry is portrait, "1" is
     * landscape, and any other value such as "2" is neither.
     */
    public boolean isPortrait() {
        return "0".equals(getOrientation()) || getOrientation() == null || "".equals(getOrientation());
    }


    public String getOrientation() {
        String value = (String) get("orientation");
        if (value == null || "".equals(value) || TextUtils.isEmpty(value)) {
            return "0";
        } else {
            return value;
        }
    }

    /**
     * 获取重力感应
     */
    public boolean isOrnSensorEnabled() {
        String value = (String) get("ornt_sensor");
        if (value == null || "".equals(value) || TextUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value);
    }

    /**
     * A non-empty "channel_id" entry wins, such as the one written from meta-data in
     * GameConfigCache; otherwise the id captured by init is returned.
     */
    public String getChannelId() {
        String value = (String) get("channel_id");
        if (value == null || "".equals(value) || TextUtils.isEmpty(value)) {
            return channelId;
        } else {
            return value;
        }
    }

    public String getSdkType() {
        // A missing or empty "sdk_type" defaults to "1".
        return TextUtils.isEmpty((String) get("sdk_type")) ? "1" : (String) get("sdk_type");
    }

    public String getSdkName() {
        return (String) get("sdk_name");
    }

    public String getSdkVersionCode() {
        return (String) get("sdk_version_code");
    }

    public String getSdkUrl() {
        return (String) get("sdk_url");
    }

    public String getChannelName() {
        String value = (String) get("channel_name");
        if (value == null || TextUtils.isEmpty(value) || "".equals(value)) {
            return channelName;
        } else {
            return value;
        }
    }

    /**
     * Not read from the cache map; returns the app key copied from SdkSettings when init first
     * ran.
     */
    public String getSecretKey() {

        return secretKey;
    }

    public String getSecretSalt() {

        return secretSalt;
    }
}
