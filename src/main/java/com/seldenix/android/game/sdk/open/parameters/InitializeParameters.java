/*
 * A game-facing builder for SDK start-up settings: each setter turns its value into a string and
 * stores it in one SparseArray under a ConfigWrapper key. Setters return this, so calls can be
 * chained, and setting the same key twice keeps the last value. getSettings hands out the live
 * array rather than a copy, so changes made through it or through later setters are seen by every
 * holder.
 */
package com.seldenix.android.game.sdk.open.parameters;

import android.util.SparseArray;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.sdk.config.ConfigWrapper;

/**
 * 游戏的初始化参数
 *
 * Each setting is kept under its ConfigWrapper key and copied into ConfigWrapper by initialize.
 */
@KeepIt
public class InitializeParameters {

    /**
     * Keys are ConfigWrapper int constants; a key that was never set is absent from the array
     * rather than mapped to null.
     */
    private final SparseArray<String> mSettings = new SparseArray<>();

    public SparseArray<String> getSettings() {
        return mSettings;
    }

    /**
     * Every setter writes through this one method, and SparseArray.put replaces any earlier value
     * stored for the key.
     */
    private InitializeParameters set(int key, String value) {
        mSettings.put(key, value);
        return this;
    }

    public InitializeParameters setAppId(int appId) {
        // Numeric settings are stored as decimal text, so appId 1024 becomes "1024", and whoever
        // reads them must parse them back.
        return set(ConfigWrapper.APP_ID, String.valueOf(appId));
    }

    public InitializeParameters setAppKey(String appKey) {
        return set(ConfigWrapper.APP_KEY, appKey);
    }

    public InitializeParameters setGameId(int gameId) {
        return set(ConfigWrapper.GAME_ID, String.valueOf(gameId));
    }

    public InitializeParameters setGameName(String gameName) {
        return set(ConfigWrapper.GAME_NAME, gameName);
    }

    public InitializeParameters setMerchantId(int merchantId) {
        return set(ConfigWrapper.MERCHANT_ID, String.valueOf(merchantId));
    }

    public InitializeParameters setAccessKey(String accessKey) {
        return set(ConfigWrapper.ACCESS_KEY, accessKey);
    }

    public InitializeParameters setAccessSecret(String accessSecret) {
        return set(ConfigWrapper.ACCESS_SECRET, accessSecret);
    }

    /**
     * {@link ConfigWrapper#DOMAIN_RELEASE} or {@link ConfigWrapper#DOMAIN_DEBUG}
     */
    public InitializeParameters setDomain(int domain) {
        // The value goes through as its decimal string, with no check that it equals either named
        // constant.
        return set(ConfigWrapper.DOMAIN, String.valueOf(domain));
    }

    /**
     * {@link ConfigWrapper#LANDSCAPE} or {@link ConfigWrapper#PORTRAIT}
     */
    public InitializeParameters setOrientation(int orientation) {
        return set(ConfigWrapper.ORIENTATION, String.valueOf(orientation));
    }

    public InitializeParameters setEnableLogging(boolean enable) {
        // Booleans are stored as "1" or "0", not as "true" or "false".
        return set(ConfigWrapper.ENABLE_LOGGING, enable ? "1" : "0");
    }

    public InitializeParameters setVersionCode(int versionCode) {
        return set(ConfigWrapper.VERSION_CODE, String.valueOf(versionCode));
    }

    public InitializeParameters setQQLoginAppId(String appId) {
        return set(ConfigWrapper.QQ_LOGIN_APP_ID, appId);
    }

    public InitializeParameters setWeChatLoginAppId(String appId) {
        return set(ConfigWrapper.WECHAT_LOGIN_APP_ID, appId);
    }

    public InitializeParameters setWeChatPaymentAppId(String appId) {
        return set(ConfigWrapper.WECHAT_PAYMENT_APP_ID, appId);
    }

    /**
     * The host, as scheme://host[:port], that takes the place of the platform's API and web hosts.
     */
    public InitializeParameters setServerHost(String host) {
        return set(ConfigWrapper.SERVER_HOST, host);
    }
}
