/*
 * Reads device facts: the Android id and Wi-Fi MAC address through system services, and the model,
 * SDK level and release string from Build. The two service readers catch every exception, so
 * callers get null or "" instead of a crash.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class Hardware {

    /**
     * The Android id; null when it can't be read.
     */
    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * "" when the Wi-Fi service or its connection can't be read.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // A missing Wi-Fi service gives a null manager, and the NullPointerException that
            // follows is caught below like any other failure, giving "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null connection info gives null here, and the next line turns that into "" as
            // well.
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
