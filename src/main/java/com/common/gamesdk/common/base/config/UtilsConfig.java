/*
 * Holds the User-Agent header every HttpRequest sends; empty until setUA is called.
 */
package com.common.gamesdk.common.base.config;

/**
 * 网络请求的公共配置
 */
public class UtilsConfig {
    private static String ua = "";

    public static void setUA(String userAgent) {
        ua = userAgent;
    }

    public static String getUA() {
        return ua;
    }
}
