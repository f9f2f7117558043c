// Plain stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate (not the SDK itself).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera change: a new target and/or a new zoom (null keeps the current one). */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
