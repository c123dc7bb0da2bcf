/*
 * Builds backend URLs by appending each Api path to the sdk_url captured in init.
 */
package com.common.gamesdk.common.core.api;

import com.common.gamesdk.common.cache.AppCache;

/**
 * 聚合 SDK 后台接口地址，均以配置项 sdk_url 为前缀
 */
public class ApiConfig {

    public enum Api {
        TIMESTAMP("time"),
        INIT("init"),
        LOGIN("login"),
        PAY("pay"),
        SUBMIT_ROLE_DATA("role");

        private final String path;

        Api(String path) {
            this.path = path;
        }
    }

    private static String baseUrl = "";

    /**
     * 读取当前的 sdk_url，须在 AppCache 加载配置之后调用
     */
    public static void init() {
        String url = AppCache.getInstance().getSdkUrl();
        baseUrl = url == null ? "" : url;
    }

    public static String getUrl(Api api) {
        // Plain concatenation, so sdk_url needs a trailing slash: .../sdk/ plus login gives
        // .../sdk/login; before init, the result is just login.
        return baseUrl + api.path;
    }
}
