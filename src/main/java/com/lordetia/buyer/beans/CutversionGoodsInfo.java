package com.lordetia.buyer.beans;

/**
 * One row of the cut-sample order form, taken from a fabric or card line of an OrderDetail;
 * id is that line's fabricDetailId.
 */
public class CutversionGoodsInfo {
    private String id;
    private String image;
    private String name;
    private String price;
    private String unit;
    private String vpuCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVpuCode() {
        return vpuCode;
    }

    public void setVpuCode(String vpuCode) {
        this.vpuCode = vpuCode;
    }
}
