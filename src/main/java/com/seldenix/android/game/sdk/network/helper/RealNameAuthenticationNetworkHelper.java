/*
 * Parses the reply to a real-name authentication request. Only code and msg are read. Code 0
 * yields a bean marked successful, and other codes are passed on with their msg. An empty reply
 * gives -3, and an empty transformed string or a parse failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;

import org.json.JSONObject;

public class RealNameAuthenticationNetworkHelper extends BaseNetworkHelper<RealNameAuthenticationBean> {


    public RealNameAuthenticationNetworkHelper(Context context, int sequenceNumber) {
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
                    // No data object is read, so a successful reply needs nothing beyond code and
                    // msg.
                    if (code == 0) {
                        RealNameAuthenticationBean realNameAuthenticationBean = new RealNameAuthenticationBean();
                        realNameAuthenticationBean.setResult(true);
                        realNameAuthenticationBean.setCode(code);
                        realNameAuthenticationBean.setMessage(msg);
                        notifyDataChanged(realNameAuthenticationBean, getExtra());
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
