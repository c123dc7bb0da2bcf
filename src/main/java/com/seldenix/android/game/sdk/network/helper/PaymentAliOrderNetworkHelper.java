/*
 * Parses the reply to an order creation into the order number, the amount and the payment string
 * that is pulled out of the extend field. Success is a range of codes rather than code 0, and
 * every other code is reported with its msg. An empty reply gives -3, and an empty transformed
 * string or any parse failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;

import org.json.JSONObject;

public class PaymentAliOrderNetworkHelper extends BaseNetworkHelper<PaymentCommonOrderBean> {

    private static final String TAG = "PaymentAliOrderNetworkHelper";

    public PaymentAliOrderNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {

        if (!TextUtils.isEmpty(responseContent)) {
            try {
                String json = transformResponse(responseContent);
                // Both the transformed JSON and, when that is empty, the raw reply are written to
                // the log at error level.
                Log.e(TAG, "json:" + json);
                if (TextUtils.isEmpty(json)) {
                    Log.e(TAG, "# EE: " + responseContent);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Success is any code from 1 to 399, so 0 and codes of 400 and above are
                    // reported as errors. Example: code 200 builds the bean, while code 0 goes to
                    // notifyErrorHappened(0, msg, ...).
                    if (code > 0 && code < 400) {
                        PaymentCommonOrderBean orderInfoBean = new PaymentCommonOrderBean();
                        orderInfoBean.setResult(true);
                        orderInfoBean.setCode(code);
                        orderInfoBean.setMessage(msg);

                        JSONObject data = jsonObject.getJSONObject("data");
                        orderInfoBean.setOrderID(data.optString("order_no"));
                        // amount falls back to 0 when it is absent.
                        orderInfoBean.setProductMoney(data.optLong("amount", 0));
                        // extend must itself be JSON text, because it is parsed again below; an
                        // empty or malformed extend throws and becomes -2. setPayInfo is called
                        // only when that inner object has orderInfo.
                        orderInfoBean.setExtra(data.optString("extend"));
                        JSONObject payInfoJson = new JSONObject(orderInfoBean.getExtra());
                        if (payInfoJson.has("orderInfo")) {
                            orderInfoBean.setPayInfo(payInfoJson.optString("orderInfo"));
                        }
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
