/*
 * Holds the app's configuration as strings in a SparseArray, keyed by the int constants below,
 * inside one instance that is created on first use. Every value is stored as a string: put turns
 * booleans into "1" or "0", ints into decimal text, and null or empty strings into "". The typed
 * getters parse the string back and use a default when it is empty or not numeric, so an unset key
 * gives -1, "" or a fixed default. get and every put lock on the instance.
 */
package com.seldenix.android.game.sdk.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.seldenix.android.game.util.MiscUtil;

public class ConfigWrapper {

    private final static String TAG = ConfigWrapper.class.getSimpleName();

    /**
     * Values that getDomain can return; DOMAIN_DEBUG also makes debugging() return true.
     */
    public final static int DOMAIN_RELEASE = 0;
    public final static int DOMAIN_DEBUG = 1;

    /**
     * Keys into mMap. Each must stay distinct from the others, or two settings share one slot.
     */
    public static int DOMAIN = 1;
    public static int ASSISTOR_SWITCH = 3;
    public static int IS_FIRST_STARTUP = 2;
    public static int GAME_ID = 7;
    public static int GAME_NAME = 8;
    public static int SERVER_NAME = 10;
    public static int SERVER_ID = 9;
    public static int APP_ID = 5;
    public static int APP_KEY = 6;
    public static int MERCHANT_ID = 4;
    public static int WECHAT_LOGIN_APP_ID = 20;
    public static int WECHAT_PAYMENT_APP_ID = 21;
    public static int QQ_LOGIN_APP_ID = 22;
    public static int ENABLE_LOGGING = 240;
    public static int ACCESS_KEY = 16;
    public static int ACCESS_SECRET = 17;
    public static int VERSION_CODE = 13;
    public static int CUSTOMER_SERVICE_DESC = 30;
    public static int USER_CENTER_URL = 44;
    public static int SENSOR = 12;
    public static int ORIENTATION = 11;
    public static int WECHAT_PAY_OFF = 42;
    public static int ALI_PAY_OFF = 41;
    public static int PLATFORM_CURRENCY_PAY_OFF = 43;
    public static int SERVER_HOST = 50;

    /**
     * Values stored under ORIENTATION; getOrientation returns LANDSCAPE when the value is unset.
     */
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 0;

    private SparseArray<String> mMap;

    /**
     * The two setters make a new instance report true from getIsFirst and getAssistorSwitch until
     * the values are overwritten.
     */
    private ConfigWrapper() {
        mMap = new SparseArray<>();

        setIsFirst(true);
        setAssistorSwitch(true);
    }

    /**
     * True in the debug domain, or when ENABLE_LOGGING is "true" in any letter case or "1". For
     * example, "TRUE" and "1" turn it on, and "yes" does not.
     */
    public boolean debugging() {
        if (getDomain() == DOMAIN_DEBUG) {
            return true;
        }

        String logging = get(ENABLE_LOGGING);
        return !TextUtils.isEmpty(logging) && (Boolean.parseBoolean(logging) || logging.equalsIgnoreCase("1"));
    }

    public String get(int key) {
        synchronized (this) {
            return mMap.get(key);
        }
    }

    public String getAccessKey() {
        String key = get(ACCESS_KEY);
        return !TextUtils.isEmpty(key) ? key : "";
    }

    public String getAccessSecret() {
        String secret = get(ACCESS_SECRET);
        return !TextUtils.isEmpty(secret) ? secret : "";
    }

    public int getAppId() {
        String appId = get(APP_ID);
        // An unset or non-numeric value gives -1. isNumeric is checked before Integer.valueOf, so
        // text such as "abc" falls back to -1 instead of being parsed.
        return !TextUtils.isEmpty(appId) && MiscUtil.isNumeric(appId) ? Integer.valueOf(appId) : -1;
    }

    public String getAppKey() {
        return get(APP_KEY);
    }

    public boolean getAssistorSwitch() {
        String switcher = get(ASSISTOR_SWITCH);
        // Defaults to on: only a numeric value equal to 0 turns it off, so "", "off" and "5" all
        // give true.
        return TextUtils.isEmpty(switcher) || !MiscUtil.isNumeric(switcher) || Integer.valueOf(switcher) != 0;
    }

    public String getCustomerServiceDesc() {
        return get(CUSTOMER_SERVICE_DESC);
    }

    public int getDomain() {
        String domain = get(DOMAIN);
        return !TextUtils.isEmpty(domain) && MiscUtil.isNumeric(domain) ? Integer.valueOf(domain) : DOMAIN_RELEASE;
    }

    public int getGameId() {
        String gameId = get(GAME_ID);
        return !TextUtils.isEmpty(gameId) && MiscUtil.isNumeric(gameId) ? Integer.valueOf(gameId) : -1;
    }

    public String getGameName() {
        String gameName = get(GAME_NAME);
        return !TextUtils.isEmpty(gameName) ? gameName : "";
    }

    public boolean getIsFirst() {
        String isFirstStartUp = get(IS_FIRST_STARTUP);
        // Defaults to false, unlike getAssistorSwitch: only a non-zero number gives true.
        return !TextUtils.isEmpty(isFirstStartUp) && MiscUtil.isNumeric(isFirstStartUp) && Integer.valueOf(isFirstStartUp) != 0;
    }

    public int getMerchantId() {
        String merchantId = get(MERCHANT_ID);
        return !TextUtils.isEmpty(merchantId) && MiscUtil.isNumeric(merchantId) ? Integer.valueOf(merchantId) : -1;
    }

    public int getOrientation() {
        String orientation = get(ORIENTATION);
        // Returns the stored number unchanged, so a value other than 0 or 1, such as 2, is
        // returned as is and isLandscape then gives false.
        return TextUtils.isEmpty(orientation) || !MiscUtil.isNumeric(orientation) ? LANDSCAPE : Integer.valueOf(orientation);
    }

    public boolean getOrientationSensor() {
        String sensor = get(SENSOR);
        return !TextUtils.isEmpty(sensor) && MiscUtil.isNumeric(sensor) && Integer.valueOf(sensor) != 0;
    }

    public String getQQLoginAppID() {
        return get(QQ_LOGIN_APP_ID);
    }

    public int getRawServerId() {
        String serverId = get(SERVER_ID);
        return !TextUtils.isEmpty(serverId) && MiscUtil.isNumeric(serverId) ? Integer.valueOf(serverId)
                : -1;
    }

    public String getRawServerName() {
        String serverName = get(SERVER_NAME);
        return !TextUtils.isEmpty(serverName) ? serverName : "";
    }

    public int getServerId() {
        int serverId = getRawServerId();
        // Uses 1 in place of an unset, zero or negative id, while getRawServerId still gives -1
        // when the id is unset.
        return serverId <= 0 ? 1 : serverId;
    }

    /**
     * "" unless a host is set to take the place of NetworkAPI's fixed hosts.
     */
    public String getServerHost() {
        String host = get(SERVER_HOST);
        return !TextUtils.isEmpty(host) ? host : "";
    }

    public int getVersionCode() {
        String versionCode = get(VERSION_CODE);
        // Defaults to 1 when the value is unset or not numeric.
        return !TextUtils.isEmpty(versionCode) && MiscUtil.isNumeric(versionCode) ? Integer.valueOf(versionCode) : 1;
    }

    public String getWeChatLoginAppID() {
        return get(WECHAT_LOGIN_APP_ID);
    }

    public String getWeChatPaymentAppID() {
        return get(WECHAT_PAYMENT_APP_ID);
    }

    public boolean isAliPaymentTypeClosed() {
        String value = get(ALI_PAY_OFF);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // Accepts "1" or "true" in any letter case; any other text, such as "0" or "yes", leaves
        // the payment type open.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public boolean isLandscape() {
        return getOrientation() == LANDSCAPE;
    }

    public boolean isPlatformCurrencyPaymentTypeClosed() {
        String value = get(PLATFORM_CURRENCY_PAY_OFF);
        if (TextUtils.isEmpty(value)) {
            // An unset value counts as closed here, unlike the Ali and WeChat checks, where it
            // counts as open.
            return true;
        }

        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public boolean isWeChatPaymentTypeClosed() {
        String value = get(WECHAT_PAY_OFF);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public void put(int key, boolean value) {
        synchronized (this) {
            // Booleans are stored as "1" or "0", which the numeric getters and the pay-off checks
            // read back.
            mMap.put(key, value ? "1" : "0");
        }
    }

    public void put(int key, int value) {
        synchronized (this) {
            mMap.put(key, String.valueOf(value));
        }
    }

    public void put(int key, String value) {
        synchronized (this) {
            // null and "" are both stored as "", so get returns "" for a key set this way. A key
            // that was never put returns null from SparseArray.get.
            if (TextUtils.isEmpty(value)) {
                mMap.put(key, "");
            } else {
                mMap.put(key, value);
            }
        }
    }

    public void setAssistorSwitch(boolean use) {
        put(ASSISTOR_SWITCH, use ? 1 : 0);
    }

    public void setIsFirst(boolean status) {
        put(IS_FIRST_STARTUP, status ? 1 : 0);
    }

    public void setRequestedOrientation(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * The holder class delays building the instance until getInstance first uses it, and Java
     * class initialization makes sure it is built only once.
     */
    private static class ConfigWrapperHolder {
        private final static ConfigWrapper instance_ = new ConfigWrapper();
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.instance_;
    }

}
