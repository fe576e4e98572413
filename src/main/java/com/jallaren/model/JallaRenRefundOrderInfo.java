/*
 * Plain holder of a refunded order's fields, which are reachable only through its getters and
 * setters.
 */
package com.jallaren.model;

/**
 * A refunded order that the user has to buy again.
 */
public class JallaRenRefundOrderInfo {
    /**
     * Every field stays null until it is set, and no setter checks, trims or converts its value.
     */
    private String orderId;
    private String account;
    private String currency;
    private String productId;
    private String productName;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
}
