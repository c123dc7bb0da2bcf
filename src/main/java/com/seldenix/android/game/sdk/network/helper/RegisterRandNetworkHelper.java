/*
 * Parses the reply to a random registration into the generated account and password. Code 0
 * delivers a RegisterRandBean, and any other code is passed on with its msg. An empty reply gives
 * -3, and an empty transformed string or any parse failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;

import org.json.JSONObject;

/**
 * 随机注册
 */

public class RegisterRandNetworkHelper extends BaseNetworkHelper<RegisterRandBean> {

    private static final String TAG = "RegisterRandNetworkHelper";

    public RegisterRandNetworkHelper(Context context, int sequenceNumber) {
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
                        RegisterRandBean registerRandBean = new RegisterRandBean();
                        registerRandBean.setResult(true);
                        registerRandBean.setCode(code);
                        registerRandBean.setMessage(msg);
                        // The server's account field is stored as the bean's userName. Both
                        // account and password are required, and a missing one throws and is
                        // reported as -2.
                        JSONObject data = jsonObject.getJSONObject("data");
                        registerRandBean.setUserName(data.getString("account"));
                        registerRandBean.setPassword(data.getString("password"));
                        notifyDataChanged(registerRandBean, getExtra());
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
