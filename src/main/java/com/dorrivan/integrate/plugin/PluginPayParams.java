/*
 * Order data passed to plugins, filled by DYBGWSDK.pay from the game's PayParams before the GW
 * checkout opens.
 */
package com.dorrivan.integrate.plugin;

/**
 * 通知插件的支付信息
 */
public class PluginPayParams {

    private String orderId;
    /** 金额，单位：分 */
    private int productMoney;
    private String productName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The same value is sent to GW as the payment amount, so a 6 yuan item arrives as 600.
     */
    public int getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(int productMoney) {
        this.productMoney = productMoney;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
