/*
 * Sends the server's reply to an extra-data submission to the caller as a SubmitExtraDataBean or
 * as an error. disposeResponse logs the raw reply, rejects an empty one with -3, and runs
 * transformResponse. It then treats code 0 in the JSON envelope as success.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;

import org.json.JSONObject;

public class SubmitExtraDataNetworkHelper extends BaseNetworkHelper<SubmitExtraDataBean> {
    private static final String TAG = SubmitExtraDataNetworkHelper.class.getSimpleName();

    public SubmitExtraDataNetworkHelper(Context context, int requestId) {
        super(context, requestId);
    }

    @Override
    protected void disposeResponse(String response) {
        // This logs on every call, before any check, so a null or empty reply is logged too, and
        // the text is logged untransformed.
        Log.i(TAG, "#* submit_extra_data response:" + response);
        int code = -2;
        String message;
        if (TextUtils.isEmpty(response)) {
            code = -3;
            message = responseContentEmpty();
            // The -3 code separates "nothing came back" from the -2 cases below.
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
                    // A success carries only code and msg, and no data object is read.
                    if (code == 0) {
                        SubmitExtraDataBean result = new SubmitExtraDataBean();
                        result.setCode(code);
                        result.setMessage(message);
                        notifyDataChanged(result, getExtra());
                    } else {
                        // A non-zero server code is forwarded unchanged, together with the
                        // server's msg.
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // Bad JSON, a missing code or msg, or an exception from notifyDataChanged all
                // become -2 with the parse-error message.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
