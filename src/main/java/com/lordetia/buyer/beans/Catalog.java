package com.lordetia.buyer.beans;

import java.io.Serializable;

/**
 * A catalog entry of GET /api-cms/catalog/all. parentName is not sent by the server: the screens
 * fill it from the parent entry.
 */
public class Catalog implements Serializable {
    private int id;
    private int parentId;
    private String name;
    private String intro;
    private String imgFile;
    private String parentName;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImgFile() {
        return imgFile;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
