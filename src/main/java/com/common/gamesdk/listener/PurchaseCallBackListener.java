/*
 * Callback for a purchase's steps: order ID, success, completion, cancel or failure.
 */
package com.common.gamesdk.listener;

public interface PurchaseCallBackListener {

    void onOrderId(String orderId);

    void onSuccess();

    void onComplete();

    void onCancel();

    void onFailure(int code, String msg);
}
