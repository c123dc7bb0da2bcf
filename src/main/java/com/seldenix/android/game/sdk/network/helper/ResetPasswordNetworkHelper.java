/*
 * Turns the server's reply to a password reset into a ResetPasswordBean, or into an error report,
 * within the BaseNetworkHelper flow. disposeResponse first checks for an empty reply, then passes
 * it through transformResponse, then parses the JSON envelope of code, msg and data. A success
 * goes to notifyDataChanged and each failure goes to notifyErrorHappened, and both calls pass
 * along getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;

import org.json.JSONObject;

public class ResetPasswordNetworkHelper extends BaseNetworkHelper<ResetPasswordBean> {
    public ResetPasswordNetworkHelper(Context context, int requestId) {
        super(context, requestId);
    }

    @Override
    protected void disposeResponse(String response) {
        // -3 marks an empty raw reply, while -2 covers replies that are empty after
        // transformResponse or that cannot be parsed.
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
                // A reply that transformResponse leaves empty is reported as a format error, not
                // as an empty reply.
                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when code or msg is missing or has the wrong
                    // type, which ends in the -2 catch below.
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    if (code == 0) {
                        ResetPasswordBean result = new ResetPasswordBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);

                        // Parsing json data object.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // optString gives an empty string for a missing uid or account, so among
                        // data fields only a missing data object fails the reply.
                        result.setUserId(dataObject.optString("uid"));
                        result.setUserName(dataObject.optString("account"));
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // Any exception in the try block is reported with the same -2 parse-error message,
                // including one thrown from notifyDataChanged.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
