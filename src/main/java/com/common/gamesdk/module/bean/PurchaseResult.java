/*
 * Plain holder with public fields; what message holds depends on status.
 */
package com.common.gamesdk.module.bean;

/**
 * 支付进度：status 1 下单成功(message 为订单号)，2 渠道支付成功
 */
public class PurchaseResult {
    public int status;
    public Object message;

    public PurchaseResult(int status, Object message) {
        this.status = status;
        this.message = message;
    }
}
