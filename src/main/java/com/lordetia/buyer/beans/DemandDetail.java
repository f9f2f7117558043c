/*
 * Holds the data of a single demand as plain mutable fields, with nested record types for
 * attributes, log entries, a coordinate pair and the entries of the response list. No method
 * computes or checks anything: each setter stores the value or list reference it is given, and
 * each getter returns it unchanged, so readers see exactly what was last set, including null. The
 * outer object reaches the nested records only through the location field and the attributes, logs
 * and response lists. It implements Serializable, and so do all four nested types, so a filled
 * instance can be written together with the records it holds.
 */
package com.lordetia.buyer.beans;

import java.io.Serializable;
import java.util.List;

/**
 * All fields start as null, except id, which starts at 0, until a setter runs.
 */
public class DemandDetail implements Serializable {

    /**
     * Not declared static, so each AttributesEntity carries a hidden reference to an enclosing
     * DemandDetail and is created with outer.new AttributesEntity(). Serializing one also writes
     * that enclosing object through the reference.
     */
    public class AttributesEntity implements Serializable{
        private String attrName;
        private String attributeId;
        public void setAttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
        }
        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }
        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }
        public String getAttributeValue() {
            return attributeValue;
        }
        public String getAttributeId() {
            return attributeId;
        }
        public String getAttrName() {
            return attrName;
        }
        /**
         * Declared after the accessors that use it. Field order inside a class has no effect on
         * access from methods.
         */
        private String attributeValue;
    }

    /**
     * Also a non-static inner class. It holds two strings, createTime and statusAfter, with no
     * parsing, so their format is whatever the caller supplied.
     */
    public class LogsEntity implements Serializable{
        private String createTime;
        private String statusAfter;
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        public void setStatusAfter(String statusAfter) {
            this.statusAfter = statusAfter;
        }
        public String getCreateTime() {
            return createTime;
        }
        public String getStatusAfter() {
            return statusAfter;
        }
    }

    /**
     * Keeps lng and lat as strings, so no range check or numeric conversion happens here. A caller
     * that needs numbers must parse them and handle null or bad text itself.
     */
    public class locationEntity implements Serializable{
        public void setLng(String lng) {
            this.lng = lng;
        }
        public void setLat(String lat) {
            this.lat = lat;
        }
        public String getLng() {
            return lng;
        }
        public String getLat() {
            return lat;
        }
        private String lng;
        private String lat;
    }

    /**
     * Groups two lists of image strings with the id and name pairs suffixed 2 and 3 and a
     * fabricDetailId. The outer response field holds a list of these.
     */
    public class ResponseEntity implements Serializable{
        public List<String> getColorImage() {
            return colorImage;
        }

        /**
         * The list reference is stored as is, so later changes the caller makes to that list are
         * visible through getColorImage, and null stays null.
         */
        public void setColorImage(List<String> colorImage) {
            this.colorImage = colorImage;
        }

        private List<String> colorImage;

        public void setCatalogName3(String catalogName3) {
            this.catalogName3 = catalogName3;
        }
        public void setCatalogId3(String catalogId3) {
            this.catalogId3 = catalogId3;
        }
        public void setCatalogName2(String catalogName2) {
            this.catalogName2 = catalogName2;
        }
        public void setCatalogId2(String catalogId2) {
            this.catalogId2 = catalogId2;
        }
        public void setImage(List<String> image) {
            this.image = image;
        }
        public void setFabricDetailId(String fabricDetailId) {
            this.fabricDetailId = fabricDetailId;
        }
        public String getCatalogName3() {
            return catalogName3;
        }
        public String getCatalogId3() {
            return catalogId3;
        }
        public String getCatalogName2() {
            return catalogName2;
        }
        public String getCatalogId2() {
            return catalogId2;
        }
        public List<String> getImage() {
            return image;
        }
        public String getFabricDetailId() {
            return fabricDetailId;
        }
        private String catalogName3;
        private String catalogId3;
        private String catalogName2;
        private String catalogId2;
        private List<String> image;
        private String fabricDetailId;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
    public void setLocation(locationEntity location) {
        this.location = location;
    }
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    public void setCode(String code) {
        this.code = code;
    }
    /**
     * Stores the caller's list itself. Its elements are ResponseEntity instances, each of which
     * must have been created from some enclosing DemandDetail.
     */
    public void setResponse(List<ResponseEntity> response) {
        this.response = response;
    }
    /**
     * id is a primitive int here, while DemandOutline and OrderOutline keep id as a String, so
     * moving a value between them needs an explicit parse or conversion to text.
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setLogs(List<LogsEntity> logs) {
        this.logs = logs;
    }
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
    public void setImages(List<String> images) {
        this.images = images;
    }
    public void setAttributes(List<AttributesEntity> attributes) {
        this.attributes = attributes;
    }
    public void setDemandToken(String demandToken) {
        this.demandToken = demandToken;
    }
    public String getCatalogName() {
        return catalogName;
    }
    public locationEntity getLocation() {
        return location;
    }
    public String getOrderType() {
        return orderType;
    }
    public String getCode() {
        return code;
    }
    public List<ResponseEntity> getResponse() {
        return response;
    }
    public int getId() {
        return id;
    }
    public String getCreateTime() {
        return createTime;
    }
    public List<LogsEntity> getLogs() {
        return logs;
    }
    public String getOrderCode() {
        return orderCode;
    }
    public String getStatus() {
        return status;
    }
    public String getRemark() {
        return remark;
    }
    public String getCatalogId() {
        return catalogId;
    }
    /**
     * Returns the same list object that was set, not a copy, so callers who modify it change this
     * bean's state.
     */
    public List<String> getImages() {
        return images;
    }
    public List<AttributesEntity> getAttributes() {
        return attributes;
    }
    public String getDemandToken() {
        return demandToken;
    }



    /**
     * The fields sit below the accessors. None is final, so every value can be replaced at any
     * time.
     */
    private String catalogName;
    private locationEntity location;
    private String orderType;
    private String code;
    private List<ResponseEntity> response;
    private int id;
    private String createTime;
    private List<LogsEntity> logs;
    private String orderCode;
    private String status;
    private String remark;
    private String catalogId;
    private List<String> images;
    private List<AttributesEntity> attributes;
    private String demandToken;
}
