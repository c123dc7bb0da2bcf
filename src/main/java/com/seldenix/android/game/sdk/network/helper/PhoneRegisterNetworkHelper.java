/*
 * Parses the reply to a phone-number registration into a PhoneRegisterBean holding the new user's
 * id, account, token, nickname and avatar. Code 0 builds and delivers the bean, and any other code
 * is passed on with its msg. An empty reply gives -3, and an empty transformed string or any parse
 * failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;

import org.json.JSONObject;

public class PhoneRegisterNetworkHelper extends BaseNetworkHelper<PhoneRegisterBean> {


    private static final String TAG = "PhoneRegisterNetworkHelper";

    public PhoneRegisterNetworkHelper(Context context, int sequenceNumber) {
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
                        PhoneRegisterBean phoneRegisterBean = new PhoneRegisterBean();
                        phoneRegisterBean.setResult(true);
                        phoneRegisterBean.setCode(code);
                        phoneRegisterBean.setMessage(msg);

                        // data and all five fields are required through getString, so a missing
                        // one throws and is reported as -2. A numeric aid is converted to its text
                        // form.
                        JSONObject data = jsonObject.getJSONObject("data");
                        phoneRegisterBean.setUserId(data.getString("aid"));
                        phoneRegisterBean.setAccount(data.getString("account"));
                        phoneRegisterBean.setToken(data.getString("atoken"));
                        phoneRegisterBean.setNickName(data.getString("nickname"));
                        phoneRegisterBean.setAvatar(data.getString("avatar"));
                        notifyDataChanged(phoneRegisterBean, getExtra());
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
