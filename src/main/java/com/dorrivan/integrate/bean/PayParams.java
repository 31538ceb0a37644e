/*
 * Plain holder for a payment request the game fills in and passes on. Every field has a plain
 * getter and setter, and nothing is validated or converted here.
 */
package com.dorrivan.integrate.bean;

/**
 * 游戏发起支付的参数
 */
public class PayParams {

    /** 游戏订单号 */
    private String orderId;
    /** 商品编号 */
    private String productId;
    /** 商品名称 */
    private String productName;
    /** 金额，单位：分 */
    private int money;
    private String serverId;
    private String roleId;
    /** 游戏服务端支付结果通知地址 */
    private String notifyUrl;
    /** 透传参数，支付结果通知时原样返回 */
    private String extension;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    /**
     * The amount is an int in fen, so 6 yuan is 600.
     */
    public int getMoney() {
        return money;
    }

    /**
     * Stored as given; zero or negative amounts are not rejected.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Returned exactly as set; this holder does not encode or trim it.
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
