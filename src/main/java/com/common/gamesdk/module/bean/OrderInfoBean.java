/*
 * Holds the order number and an untyped extend value, both read-only.
 */
package com.common.gamesdk.module.bean;

/**
 * 下单接口返回
 */
public class OrderInfoBean {
    private String order_no;
    private Object extend;

    public String getOrder_no() {
        return order_no;
    }

    public Object getExtend() {
        return extend;
    }
}
