/*
 * Payment request the game fills through setters; ParamMapper turns each field name into a map
 * key, so field names are part of what is sent. amount is a primitive int, so leaving it unset
 * sends 0, while unset string fields stay null.
 */
package com.common.gamesdk.bean.params;

/**
 * 接入方支付参数，金额单位为分；由 ParamMapper 按字段名转成 Map
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Counted in hundredths of the currency unit: 600 means 6.00, and the int range caps one
     * payment at 2,147,483,647 hundredths.
     */
    private int amount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rolePower;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String notifyUrl;
    private String extension;
    private String cpOrder;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }
}
