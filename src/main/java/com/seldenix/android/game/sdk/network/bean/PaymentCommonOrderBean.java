/*
 * Adds order data from the server to BaseBean's fields: the order id, the product money as a long,
 * an extra string and the payment info. Only the extra value can be read back here.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * 支付订单
 */
public class PaymentCommonOrderBean extends BaseBean {

    private String mOrderID;

    public void setOrderID(String orderID) {
        mOrderID = orderID;
    }

    private long mProductMoney;

    public void setProductMoney(long productMoney) {
        mProductMoney = productMoney;
    }

    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    private String mPayInfo;

    public void setPayInfo(String payInfo) {
        mPayInfo = payInfo;
    }
}
