/*
 * Holds latest-release data on top of BaseBean, whose code is the version number UpgradeHelper
 * compares with the installed one. The name, download address and content feed the upgrade dialog.
 * The add time and the forced flag are only stored here.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 最新版本信息，code为最新版本号
 */
public class UpgradeBean extends BaseBean {

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    private long mAddTime;

    public void setAddTime(long addTime) {
        mAddTime = addTime;
    }

    private String mForced;

    public void setForced(String forced) {
        mForced = forced;
    }

    private String mDownloadUrl;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
