package com.lordetia.buyer.beans;

/** A province of GET /api-cms/platform/provinceInfo. */
public class Province {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The spinners show a province by this text. */
    @Override
    public String toString() {
        return name;
    }
}
