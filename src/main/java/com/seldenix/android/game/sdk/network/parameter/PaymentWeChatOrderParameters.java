package com.seldenix.android.game.sdk.network.parameter;

/**
 * 微信下单的参数
 */
public class PaymentWeChatOrderParameters {
}
