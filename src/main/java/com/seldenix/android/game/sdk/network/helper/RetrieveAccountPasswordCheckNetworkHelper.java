/*
 * Checks the server's answer to a retrieve-account-password step and reports whether it passed.
 * disposeResponse sends an empty reply to -3 and a transformed-empty or unparsable reply to -2.
 * Otherwise it reads only the code and msg of the envelope, and success means code 0.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.RetrieveAccountPasswordCheckBean;

import org.json.JSONObject;

public class RetrieveAccountPasswordCheckNetworkHelper extends BaseNetworkHelper<RetrieveAccountPasswordCheckBean> {
    public RetrieveAccountPasswordCheckNetworkHelper(Context context, int requestId) {
        super(context, requestId);
    }

    @Override
    protected void disposeResponse(String response) {
        // The -2 start value is overwritten on every path that reports it, so it carries no case
        // of its own.
        int code = -2;
        String message;
        if (TextUtils.isEmpty(response)) {
            code = -3;
            message = responseContentEmpty();
            notifyErrorHappened(code, message, getExtra());
        } else {
            try {
                // Checking response string is encoded or not yet.
                response = transformResponse(response);
                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    // No data object is read here, so a success reply needs only code 0 and a
                    // string msg.
                    if (code == 0) {
                        RetrieveAccountPasswordCheckBean result = new RetrieveAccountPasswordCheckBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // Missing or mistyped code or msg fields, bad JSON, and exceptions from
                // notifyDataChanged all end up here as -2.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
