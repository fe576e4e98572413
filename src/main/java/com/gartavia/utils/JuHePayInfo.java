/*
 * Holder for one purchase request, set by the game and read by JuHeUtils.doJuHeCreateOrder. That
 * method sends every field except juHeOrderId, and productPrice goes out under the key price.
 * Unset fields are null and are sent as empty values.
 */
package com.gartavia.utils;

/**
 * What the game wants to sell; the order id is the aggregating server's.
 */
public class JuHePayInfo {
    /**
     * doJuHeCreateOrder never reads this field; the server's order id comes back in the answer's
     * data instead.
     */
    private String juHeOrderId;
    private String productId;
    private String productName;
    private String productPrice;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getJuHeOrderId() { return juHeOrderId; }
    public void setJuHeOrderId(String juHeOrderId) { this.juHeOrderId = juHeOrderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductPrice() { return productPrice; }
    public void setProductPrice(String productPrice) { this.productPrice = productPrice; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
}
