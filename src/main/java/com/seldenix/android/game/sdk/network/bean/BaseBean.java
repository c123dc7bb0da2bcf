package com.seldenix.android.game.sdk.network.bean;

/**
 * Result, code and message of a server reply; the beans add their data fields.
 */
public class BaseBean {

    private boolean mResult;

    private int mCode;

    private String mMessage;

    public void setResult(boolean result) {
        mResult = result;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
