/*
 * Adds three strings from the initialize reply to BaseBean's fields. Only the notice has a getter
 * here, while the notice address and the third-party login value can only be set.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 初始化结果：公告开关、公告地址和第三方登录
 */
public class InitializeBean extends BaseBean {

    private String mNotice;

    public String getNotice() {
        return mNotice;
    }

    public void setNotice(String notice) {
        mNotice = notice;
    }

    private String mNoticeUrl;

    public void setNoticeUrl(String noticeUrl) {
        mNoticeUrl = noticeUrl;
    }

    private String mThirdLogin;

    public void setThirdLogin(String thirdLogin) {
        mThirdLogin = thirdLogin;
    }
}
