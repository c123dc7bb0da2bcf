/*
 * Holds the notice switch and the notice page URL, both read-only.
 */
package com.common.gamesdk.module.bean;

/**
 * 初始化接口返回：notice 为 OFF 时不弹公告
 */
public class InitBean {
    private String notice;
    private String notice_url;

    public String getNotice() {
        return notice;
    }

    public String getNotice_url() {
        return notice_url;
    }
}
