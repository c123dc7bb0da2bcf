/*
 * A mutable bean that the game fills for one payment with its own order id, the amount, the
 * product, server and player details, and a pass-through extension. Every value is a string stored
 * as given, with no parsing or validation.
 */
package com.seldenix.android.game.sdk.open.parameters;

import com.seldenix.android.game.base.annotation.KeepIt;

/**
 * 支付的参数
 */
@KeepIt
public class PaymentParameters {

    private String mCpOrderId;
    /**
     * The amount is text in the smallest currency unit, so 6.00 in the main unit is written "600";
     * nothing here checks that it is numeric.
     */
    private String mAmount;
    private String mProductId;
    private String mProductName;
    private String mServerId;
    private String mServerName;
    private String mPlayerId;
    private String mPlayerName;
    /**
     * This is null until setExtension runs, and it is stored as given with no length or encoding
     * check.
     */
    private String mExtension;

    /**
     * 游戏的订单号
     */
    public String getCpOrderId() {
        return mCpOrderId;
    }

    /**
     * Setters overwrite silently, so if one instance is reused for a second order, it keeps any
     * field that the second order leaves unset.
     */
    public void setCpOrderId(String cpOrderId) {
        mCpOrderId = cpOrderId;
    }

    /**
     * 金额，单位：分
     */
    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    /**
     * 游戏的透传参数，原样带回游戏服务器
     */
    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }
}
