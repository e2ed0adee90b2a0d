// Stand-in for AMap's map SDK (the real map is a native GL renderer): keeps what is drawn in memory so a test
// can read it: getMarkers(), getPolylines(), getCircles(), getCameraPosition(), isMyLocationEnabled(),
// getMyLocationStyle(), getUiSettings().
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /**
     * The camera starts with no target, so getCameraPosition().target stays null until a move
     * supplies one, whereas AMap's real map always has a centre.
     */
    private CameraPosition camera = new CameraPosition(null, 10);
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    // 清除地图上的覆盖物
    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            zoom = fitZoom(update.bounds, update.padding);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    // 没有动画可播，直接到终点
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // 墨卡托投影下 256 像素瓦片：能把范围放进视图（减去四边留白）的最大级别
    private float fitZoom(LatLngBounds b, int padding) {
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        double lngFraction = (b.northeast.longitude - b.southwest.longitude) / 360;
        double latFraction = (mercator(b.northeast.latitude) - mercator(b.southwest.latitude)) / (2 * Math.PI);
        double zx = Math.log(Math.max(w - 2 * padding, 1) / 256.0 / lngFraction) / Math.log(2);
        double zy = Math.log(Math.max(h - 2 * padding, 1) / 256.0 / latFraction) / Math.log(2);
        return (float) Math.min(zx, zy);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This only records the flag: no position is sought and no own-position dot is drawn, unlike
     * AMap's map, which starts locating when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }
}
