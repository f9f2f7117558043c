// Plain stand-in for the AMap SDK's com.amap.api.maps.model.LatLng (not the SDK itself).
package com.amap.api.maps.model;

/** A point: latitude and longitude in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
