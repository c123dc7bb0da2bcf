/*
 * Parses the reply to a dynamic captcha request, and on code 0 produces a bean carrying the
 * cool-down in seconds. Error cases are checked in this order: -3 for empty content, -2 for an
 * empty transformed string or a parse failure, otherwise the server's own code and msg.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;

import org.json.JSONObject;

public class DynamicCaptchaNetworkHelper extends BaseNetworkHelper<DynamicCaptchaBean> {

    public DynamicCaptchaNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {
        // String.valueOf logs a null reply as the text "null" instead of passing null to Log.e.
        Log.e("disposeResponse", String.valueOf(responseContent));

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
                        DynamicCaptchaBean dynamicCaptchaBean = new DynamicCaptchaBean();
                        dynamicCaptchaBean.setResult(true);
                        dynamicCaptchaBean.setCode(code);
                        dynamicCaptchaBean.setMessage(msg);
                        // A code 0 reply without a data object throws here and is reported as -2.
                        // Data without ttl falls back to a cool-down of 60 seconds.
                        JSONObject data = jsonObject.getJSONObject("data");
                        dynamicCaptchaBean.setCoolDownSecond(data.optInt("ttl", 60));
                        notifyDataChanged(dynamicCaptchaBean, getExtra());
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
