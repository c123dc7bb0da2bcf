/*
 * Holds the user fields parsed from a successful login-style response, plus a list of payment type
 * codes to disable. These sit on top of the result, code and message setters inherited from
 * BaseBean.
 */
package com.seldenix.android.game.sdk.network.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginBaseBean extends BaseBean {

    /**
     * Codes are appended in call order, and duplicates are kept.
     */
    private List<Integer> mOffPaymentTypes = new ArrayList<>();

    public void addDisablePaymentType(Integer offPaymentType) {
        mOffPaymentTypes.add(offPaymentType);
    }

    public List<Integer> getDisablePaymentType() {
        // Returns the live list, so any change the caller makes shows up in the bean.
        return mOffPaymentTypes;
    }
    /**
     * Account
     */
    private String mAccount;

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    /**
     * Token
     */
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * UserId
     */
    private String mUserId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * RealName Authentication
     */
    private String mRealNameAuthentication;

    public String getRealNameAuthentication() {
        return mRealNameAuthentication;
    }

    /**
     * A null or empty input is stored as an empty string, so after this setter runs the getter
     * does not return null.
     */
    public void setRealNameAuthentication(String real) {
        if (TextUtils.isEmpty(real)) {
            mRealNameAuthentication = "";
        } else {
            mRealNameAuthentication = real;
        }
    }

    private String mAvatar;

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    private String mNickName;

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }
}
