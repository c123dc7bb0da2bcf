/*
 * Parses the reply to an order creation into the order number, the amount and the extend string,
 * which also serves as the payment info. Codes from 1 to 399 count as success, and any other code
 * is passed on with its msg. An empty reply gives -3, and an empty transformed string or any parse
 * failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;

import org.json.JSONObject;

public class PaymentWeChatOrderNetworkHelper extends BaseNetworkHelper<PaymentCommonOrderBean> {

    private static final String TAG = "PaymentWeChatOrderNetworkHelper";

    public PaymentWeChatOrderNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {

        if (!TextUtils.isEmpty(responseContent)) {
            try {
                String json = transformResponse(responseContent);
                Log.e(TAG, "json:" + json);
                if (TextUtils.isEmpty(json)) {
                    Log.e(TAG, "# EE: " + responseContent);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Success is any code from 1 to 399. Example: 200 builds the bean, while 0 or
                    // 400 is reported as an error.
                    if (code > 0 && code < 400) {
                        PaymentCommonOrderBean orderInfoBean = new PaymentCommonOrderBean();
                        orderInfoBean.setResult(true);
                        orderInfoBean.setCode(code);
                        orderInfoBean.setMessage(msg);

                        JSONObject data = jsonObject.getJSONObject("data");
                        orderInfoBean.setOrderID(data.optString("order_no"));
                        orderInfoBean.setProductMoney(data.optLong("amount", 0));
                        orderInfoBean.setExtra(data.optString("extend"));
                        // The whole extend string becomes payInfo without further parsing. An
                        // absent extend gives an empty string for both fields.
                        orderInfoBean.setPayInfo(orderInfoBean.getExtra());
                        notifyDataChanged(orderInfoBean, getExtra());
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
