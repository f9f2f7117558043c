/*
 * Holds one fabric record as mutable fields: identifiers, a unit, a price and a separate
 * minMaxPrice string, catalog id and name pairs with the suffixes 2 and 3, lists of images and
 * color images, and two nested record types for per-color prices and attributes. Every accessor
 * just stores or returns its field, so prices stay as text exactly as given. Nothing relates
 * price, minMaxPrice and the colorPrice entries to one another. The outer class does not implement
 * Serializable, while both nested classes do, and Serializable is imported only for them.
 */
package com.lordetia.buyer.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Fields start as null until their setters run. List setters keep the caller's list rather than a
 * copy.
 */
public class FabricDetail {

    private String id;
    private String unit;
    private String createTime;
    private String price;
    private String fabricInfoId;

    /**
     * Each ColorPriceEntity pairs a color, a colorCode and a price. The list is null until set and
     * may also be set to an empty list.
     */
    private List<ColorPriceEntity> colorPrice;
    private String shopId;
    private String catalogId3;
    private String fabricNo;
    private String demandToken;
    private List<AttributesEntity> attributes;
    private List<String> images;
    private List<String> colorImage;

    public void setId(String id) {
        this.id = id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFabricInfoId(String fabricInfoId) {
        this.fabricInfoId = fabricInfoId;
    }

    public void setColorPrice(List<ColorPriceEntity> colorPrice) {
        this.colorPrice = colorPrice;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setCatalogId3(String catalogId3) {
        this.catalogId3 = catalogId3;
    }

    public void setFabricNo(String fabricNo) {
        this.fabricNo = fabricNo;
    }

    public void setDemandToken(String demandToken) {
        this.demandToken = demandToken;
    }

    public void setAttributes(List<AttributesEntity> attributes) {
        this.attributes = attributes;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setColorImage(List<String> colorImage) {
        this.colorImage = colorImage;
    }

    public String getId() {
        return id;
    }

    public String getUnit() {
        return unit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public String getFabricInfoId() {
        return fabricInfoId;
    }

    public List<ColorPriceEntity> getColorPrice() {
        return colorPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public String getCatalogId3() {
        return catalogId3;
    }

    public String getCatalogName3() {
        return catalogName3;
    }

    public void setCatalogName3(String catalogName3) {
        this.catalogName3 = catalogName3;
    }

    /**
     * Declared between accessors, like catalogId2, catalogName2 and minMaxPrice below. This
     * placement has no effect on behavior.
     */
    private String catalogName3;



    public String getFabricNo() {
        return fabricNo;
    }

    public String getDemandToken() {
        return demandToken;
    }

    public List<AttributesEntity> getAttributes() {
        return attributes;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getColorImage() {
        return colorImage;
    }

    /**
     * Returns the stored text only. No minimum or maximum is computed from colorPrice or price.
     */
    public String getMinMaxPrice() {
        return minMaxPrice;
    }

    public void setMinMaxPrice(String minMaxPrice) {
        this.minMaxPrice = minMaxPrice;
    }

    private String minMaxPrice;

    public void setCatalogId2(String catalogId2) {
        this.catalogId2 = catalogId2;
    }

    public String getCatalogId2() {
        return catalogId2;
    }

    private String catalogId2;

    public String getCatalogName2() {
        return catalogName2;
    }

    public void setCatalogName2(String catalogName2) {
        this.catalogName2 = catalogName2;
    }

    private String catalogName2;

    /**
     * A non-static inner class, so each instance carries a reference to an enclosing FabricDetail
     * and is built with fabric.new ColorPriceEntity().
     */
    public class ColorPriceEntity implements Serializable{
        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        private String color;

        public void setPrice(String price) {
            this.price = price;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getPrice() {
            return price;
        }

        public String getColorCode() {
            return colorCode;
        }

        /**
         * This price is a per-color string, separate from the outer price field even though both
         * use the same name.
         */
        private String price;

        private String colorCode;
    }

    /**
     * A distinct type from DemandDetail.AttributesEntity despite the same name and fields. A list
     * of one cannot be assigned to the other without copying each entry.
     */
    public class AttributesEntity implements Serializable{
        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        private String attrName;

        public void setAttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
        }

        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }

        public String getAttributeValue() {
            return attributeValue;
        }

        public String getAttributeId() {
            return attributeId;
        }

        private String attributeValue;
        private String attributeId;
    }




}
