/*
 * Parses a server time reply into a TimestampBean that holds seconds and milliseconds.
 * disposeResponse rejects an empty reply with -3, runs transformResponse, and reads the code/msg
 * envelope. On code 0 it takes both time fields from the data object and calls notifyDataChanged.
 * Every other path calls notifyErrorHappened with getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.TimestampBean;

import org.json.JSONObject;

public class TimestampNetworkHelper extends BaseNetworkHelper<TimestampBean> {
    public TimestampNetworkHelper(Context context, int requestId) {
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
                    // transformResponse returning empty is reported as a format error with -2.
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    if (code == 0) {
                        TimestampBean result = new TimestampBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);

                        // Parsing json data object.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Both fields fall back to 0 when absent or non-numeric, so a reply whose
                        // data is {} gives second 0 and millisecond 0 and still counts as success.
                        result.setSecond(dataObject.optLong("second", 0));
                        result.setMillisecond(dataObject.optLong("millisecond", 0));
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                message = responseContentParseError();
                // Any exception in the try block, including one from notifyDataChanged, is
                // collapsed into -2 with the parse-error message.
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
