/*
 * An immutable carrier for the role-data submission that holds the login token, the CP id, the
 * game's ExtraDataParameters and an extra Bundle.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;

/**
 * 提交角色信息的参数
 */
public class SubmitExtraDataParameters {

    private final String mToken;
    private final String mCpId;
    /**
     * This is held by reference, not copied, so setters the game calls on the same
     * ExtraDataParameters after construction change what getDataParameters returns.
     */
    private final ExtraDataParameters mDataParameters;
    private final Bundle mExtra;

    public SubmitExtraDataParameters(String token, String cpId, ExtraDataParameters dataParameters, Bundle extra) {
        mToken = token;
        mCpId = cpId;
        mDataParameters = dataParameters;
        mExtra = extra;
    }

    public String getToken() {
        return mToken;
    }

    public String getCpId() {
        return mCpId;
    }

    public ExtraDataParameters getDataParameters() {
        return mDataParameters;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
