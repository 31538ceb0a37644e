/*
 * Serializable bag of payment fields with plain getters and setters, so it can travel in a Bundle
 * or Intent. Nothing is validated here, so empty ids or a zero amount pass through unchanged.
 * toString prints every field for logs.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * 支付参数：游戏填写商品、金额(分)、订单与角色信息，SDK 补上设备、渠道与下单时间。
 */
public class DybPayInfo implements Serializable {
    /**
     * 金额，单位：分
     */
    private int money;
    /**
     * Product id and display name, both kept as given and printed by toString.
     */
    private String productId;
    private String productName;
    /**
     * 游戏方订单号
     */
    private String orderId;
    /**
     * 游戏方充值成功后接收回调的地址
     */
    private String gameNotify;
    /**
     * 回调时原样返回的信息
     */
    private String callbackInfo;
    private String serverId;
    private String roleId;
    /**
     * 收银台选定的支付方式
     */
    private String payWay;
    /**
     * Coupon chosen for the order; null when none is set.
     */
    private String couponId;
    /**
     * 下单时间，秒
     */
    private int orderCreateTime;
    private String deviceId;
    private String channel;
    private String subChannel;
    /**
     * 账号名
     */
    private String name;

    public int getMoney() {
        return money;
    }

    /**
     * The amount is an int in fen; for example, 600 means 6.00 yuan. No range check is made.
     */
    public void setMoney(int money) {
        this.money = money;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameNotify() {
        return gameNotify;
    }

    public void setGameNotify(String gameNotify) {
        this.gameNotify = gameNotify;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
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

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getOrderCreateTime() {
        return orderCreateTime;
    }

    /**
     * Takes seconds, not milliseconds. A millisecond clock value exceeds the int range, so divide
     * by 1000 before setting.
     */
    public void setOrderCreateTime(int orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with unset strings shown as null.
        return "DybPayInfo{" +
                "money=" + money +
                ", productId=" + productId +
                ", productName=" + productName +
                ", orderId=" + orderId +
                ", gameNotify=" + gameNotify +
                ", callbackInfo=" + callbackInfo +
                ", serverId=" + serverId +
                ", roleId=" + roleId +
                ", payWay=" + payWay +
                ", couponId=" + couponId +
                ", orderCreateTime=" + orderCreateTime +
                ", deviceId=" + deviceId +
                ", channel=" + channel +
                ", subChannel=" + subChannel +
                ", name=" + name +
                '}';
    }
}
