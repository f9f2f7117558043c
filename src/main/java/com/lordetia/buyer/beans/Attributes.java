package com.lordetia.buyer.beans;

/** An attribute of a catalog (GET /api-cms/catalog/{id}/attributes), and a value the buyer gave it. */
public class Attributes {
    private int id;
    private String attrName;
    private String attrValue;

    public Attributes() {
    }

    public Attributes(int id, String attrValue) {
        this.id = id;
        this.attrValue = attrValue;
    }

    public int getId() {
        return id;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
