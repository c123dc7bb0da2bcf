/*
 * Adds a single number to BaseBean's reply fields: how many seconds the user must wait before
 * asking for another code.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 短信验证码发送结果，coolDownSecond秒后可再次获取
 */
public class DynamicCaptchaBean extends BaseBean {

    private int mCoolDownSecond;

    public int getCoolDownSecond() {
        return mCoolDownSecond;
    }

    public void setCoolDownSecond(int coolDownSecond) {
        mCoolDownSecond = coolDownSecond;
    }
}
