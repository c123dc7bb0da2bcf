/*
 * Parses a quick-registration reply into a SimpleRegisterBean holding the new account's id, name,
 * token, nickname, avatar and real-name flag. disposeResponse rejects an empty reply with -3.
 * Otherwise it runs transformResponse, reads the code/msg envelope, and on code 0 fills the bean
 * from the data object before notifyDataChanged. Every other outcome goes to notifyErrorHappened
 * with getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;

import org.json.JSONObject;

public class SimpleRegisterNetworkHelper extends BaseNetworkHelper<SimpleRegisterBean> {
    private static final String TAG = "SimpleRegisterNetworkHelper";

    public SimpleRegisterNetworkHelper(Context context, int requestId) {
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
                // An empty result from transformResponse counts as a format error with -2.
                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    if (code == 0) {
                        SimpleRegisterBean result = new SimpleRegisterBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);

                        // Parsing json data object.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // aid, account, atoken, nickname and avatar are read with getString, so a
                        // reply that lacks any one of them throws and becomes a -2 parse error,
                        // not a partial bean.
                        result.setUserId(dataObject.getString("aid"));
                        result.setAccount(dataObject.getString("account"));
                        result.setToken(dataObject.getString("atoken"));
                        result.setNickName(dataObject.getString("nickname"));
                        result.setAvatar(dataObject.getString("avatar"));
                        // realname_auth is the only optional field: when it is absent the bean
                        // gets an empty string.
                        result.setRealNameAuthentication(dataObject.optString("realname_auth"));
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // The caught exception is dropped, and callers only see the generic parse-error
                // message with -2.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
