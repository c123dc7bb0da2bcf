/*
 * Reads the server's reply to a uid switch and passes the new uid and its token to the caller in a
 * SwitchUidBean. disposeResponse rejects an empty reply with -3, runs transformResponse, and
 * parses the code/msg envelope. On code 0 it reads uid and utoken from data and then calls
 * notifyDataChanged. Otherwise it calls notifyErrorHappened with getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;

import org.json.JSONObject;

public class SwitchUidNetworkHelper extends BaseNetworkHelper<SwitchUidBean> {
    public SwitchUidNetworkHelper(Context context, int requestId) {
        super(context, requestId);
    }

    @Override
    protected void disposeResponse(String response) {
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
                    // An empty string after transformResponse is a format error, kept apart from
                    // an empty raw reply.
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    if (code == 0) {
                        SwitchUidBean result = new SwitchUidBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);

                        // Parsing json data object.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // uid is read as an int and stored as text, so a data uid of 12345 becomes
                        // "12345". A uid that is missing or not numeric throws and is reported as
                        // -2.
                        result.setUid(String.valueOf(dataObject.getInt("uid")));
                        // utoken is required, and its absence also ends in the -2 catch.
                        result.setToken(dataObject.getString("utoken"));
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // The exception detail is not passed on, and only the fixed parse-error message
                // reaches the caller.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
