/*
 * Parses a token login reply into a LoginTokenBean and hands it to listeners on code 0. It uses
 * the same error mapping as the other helpers: -3 for an empty reply, -2 for an empty transformed
 * string or any parse failure, otherwise the server's code and msg.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;

import org.json.JSONObject;

public class LoginTokenNetworkHelper extends BaseNetworkHelper<LoginTokenBean> {


    public LoginTokenNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {

        if (!TextUtils.isEmpty(responseContent)) {
            try {
                String json = transformResponse(responseContent);
                if (TextUtils.isEmpty(json)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        LoginTokenBean loginTokenBean = new LoginTokenBean();
                        loginTokenBean.setResult(true);
                        loginTokenBean.setCode(code);
                        loginTokenBean.setMessage(msg);

                        JSONObject data = jsonObject.getJSONObject("data");
                        // aid must be numeric: getInt reads it and the value is stored as text, so
                        // 1024 becomes "1024". A non-numeric aid throws and is reported as -2.
                        loginTokenBean.setUserId(String.valueOf(data.getInt("aid")));
                        loginTokenBean.setToken(data.getString("atoken"));
                        // nickname, account and avatar are required here through getString; only
                        // realname_auth is optional and falls back to an empty string.
                        loginTokenBean.setNickName(data.getString("nickname"));
                        loginTokenBean.setAccount(data.getString("account"));
                        loginTokenBean.setAvatar(data.getString("avatar"));
                        loginTokenBean.setRealNameAuthentication(data.optString("realname_auth"));
                        notifyDataChanged(loginTokenBean, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }
                }
            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }

    }
}
