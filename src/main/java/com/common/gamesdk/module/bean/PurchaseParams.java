/*
 * Holds the details of one purchase request (amount, product, player, server, game order,
 * pass-through and guild fields, plus a free-form extras string) as plain strings, and carries
 * them between components through Android's Parcel mechanism. The no-argument constructor starts
 * every field as an empty string, and the setters store whatever they are given without checks.
 * writeToParcel and the Parcel constructor copy all fifteen fields in one fixed order, and CREATOR
 * relies on that order to rebuild the object on the receiving side.
 */
package com.common.gamesdk.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseParams implements Parcelable {
    /**
    总额
    */
    private String amount;
    /**
    支付参数，产品id
    */
    private String productId;
    /**
    支付参数，产品名称
    */
    private String productName;
    /**
    支付参数，产品描述
    */
    private String productDesc;
    /**
    支付参数，角色id
    */
    private String playerId;
    /**
    支付参数，角色名称
    */
    private String playerName;
    /**
    支付参数，角色等级
    */
    private String playerLevel;
    /**
    支付参数，角色战力
    */
    private String playerPower;
    /**
    支付参数，服务器id
    */
    private String serverId;
    /**
    支付参数，服务器名称
    */
    private String serverName;
    /**
    支付参数，游戏订单
    */
    private String cpOrder;
    /**
    游戏透传参数
    */
    private String cpExtension;
    /**
    公会Id
     */
    private String unionId;
    /**
    公会名称
     */
    private String unionName;

    /**
     * 扩展参数
     */
    private String extras;

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is kept as a string exactly as passed; nothing here parses or range-checks it,
     * and a null argument is stored as null.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getPlayerPower() {
        return playerPower;
    }

    public void setPlayerPower(String playerPower) {
        this.playerPower = playerPower;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getCpExtension() {
        return cpExtension;
    }

    public void setCpExtension(String cpExtension) {
        this.cpExtension = cpExtension;
    }

    /**
     * Because every field starts at "", a new object holds no null until a setter is given null,
     * so fields that were never set read and print as empty text.
     */
    public PurchaseParams() {
        this.amount = "";
        this.productDesc = "";
        this.productId = "";
        this.productName = "";
        this.playerId = "";
        this.playerName = "";
        this.playerLevel = "";
        this.playerPower = "";
        this.serverId = "";
        this.serverName = "";
        this.cpOrder = "";
        this.cpExtension = "";
        this.unionId = "";
        this.unionName = "";
        this.extras = "";
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Parcel strings carry no
     * names, so adding, removing or reordering a field on only one side would shift every later
     * value into the wrong field. A field that was written as null comes back as null, not "".
     */
    protected PurchaseParams(Parcel in) {
        amount = in.readString();
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        playerId = in.readString();
        playerName = in.readString();
        playerLevel = in.readString();
        playerPower = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        cpOrder = in.readString();
        cpExtension = in.readString();
        unionId = in.readString();
        unionName = in.readString();
        extras = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which holds here because
        // every field is a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so any new field must be
        // added at the same position in both methods; flags is not used because only strings are
        // written.
        dest.writeString(amount);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(playerId);
        dest.writeString(playerName);
        dest.writeString(playerLevel);
        dest.writeString(playerPower);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(cpOrder);
        dest.writeString(cpExtension);
        dest.writeString(unionId);
        dest.writeString(unionName);
        dest.writeString(extras);
    }

    /**
     * Parcelable requires this public static field, and the framework uses it to unparcel the
     * class. createFromParcel delegates to the protected constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<PurchaseParams> CREATOR = new Creator<PurchaseParams>() {
        @Override
        public PurchaseParams createFromParcel(Parcel in) {
            return new PurchaseParams(in);
        }

        @Override
        public PurchaseParams[] newArray(int size) {
            return new PurchaseParams[size];
        }
    };

    @Override
    public String toString() {
        // The labels use an "m" prefix (mAmount, mProductId and so on) that differs from the field
        // names, so log searches must use these labels; a null field prints as the text null.
        return "PurchaseParams{" +
                "mAmount='" + amount + '\'' +
                ", mProductId='" + productId + '\'' +
                ", mProductName='" + productName + '\'' +
                ", mProductDesc='" + productDesc + '\'' +
                ", mPlayerId='" + playerId + '\'' +
                ", mPlayerName='" + playerName + '\'' +
                ", mPlayerLevel='" + playerLevel + '\'' +
                ", mPlayerPower='" + playerPower + '\'' +
                ", mServerId='" + serverId + '\'' +
                ", mServerName='" + serverName + '\'' +
                ", mCpOrder='" + cpOrder + '\'' +
                ", mCpExtension='" + cpExtension + '\'' +
                ", mUnionId='" + unionId + '\'' +
                ", mUnionName='" + unionName + '\'' +
                ", mExtras='" + extras + '\'' +
                '}';
    }
}
