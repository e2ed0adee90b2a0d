// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): where the camera looks (target may be null until something moves it) and its zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
