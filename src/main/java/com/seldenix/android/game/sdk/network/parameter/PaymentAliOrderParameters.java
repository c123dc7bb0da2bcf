package com.seldenix.android.game.sdk.network.parameter;

/**
 * 支付宝下单的参数
 */
public class PaymentAliOrderParameters {
}
