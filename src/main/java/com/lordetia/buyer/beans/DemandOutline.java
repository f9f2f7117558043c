/*
 * Carries a short summary of a demand as string fields, each with a plain getter and setter and no
 * validation or conversion. It shares demandToken and the catalog id and name pairs with the
 * suffixes 2 and 3 with DemandDetail. It differs in keeping a single image string instead of a
 * list, and its id is a String. statusName and status are stored separately, and nothing here
 * keeps them consistent.
 */
package com.lordetia.buyer.beans;

import java.io.Serializable;

public class DemandOutline implements Serializable{
    private String id;
    private String statusName;
    private String demandToken;
    private String image;
    private String catalogId2;
    private String catalogName2;
    private String catalogId3;
    private String catalogName3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDemandToken() {
        return demandToken;
    }

    public void setDemandToken(String demandToken) {
        this.demandToken = demandToken;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCatalogId2() {
        return catalogId2;
    }

    public void setCatalogId2(String catalogId2) {
        this.catalogId2 = catalogId2;
    }

    public String getCatalogName2() {
        return catalogName2;
    }

    public void setCatalogName2(String catalogName2) {
        this.catalogName2 = catalogName2;
    }

    public String getCatalogId3() {
        return catalogId3;
    }

    public void setCatalogId3(String catalogId3) {
        this.catalogId3 = catalogId3;
    }

    public String getCatalogName3() {
        return catalogName3;
    }

    public void setCatalogName3(String catalogName3) {
        this.catalogName3 = catalogName3;
    }

    /**
     * status lives in a field declared at the end of the class. When unset it reads as null, like
     * every other field here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;


}
