/*
 * Summarizes an order in plain string fields with getters and setters and no logic. It keeps an
 * order code, type, creation time, image and goods name, alongside separate payStatus, status and
 * stockStatus values and a discountAmount. Every value, including discountAmount, is a String, so
 * callers parse or format them themselves and must expect null when a field was never set. Unlike
 * DemandOutline, it does not implement Serializable.
 */
package com.lordetia.buyer.beans;

public class OrderOutline {
    private String createTime;
    private String id;
    private String payStatus;
    private String status;
    private String orderCode;
    private String stockStatus;
    private String image;

    /**
     * type is declared just below its accessors. Its values are not restricted here, so any string
     * or null is accepted.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * discountAmount is kept as text, so no rounding or arithmetic happens in this class.
     */
    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    private String discountAmount;

    private String goodsName;
}
