// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): how the own-position dot is to be shown.
package com.amap.api.maps.model;

public class MyLocationStyle {
    // 定位一次，且将视角移动到地图中心点
    public static final int LOCATION_TYPE_LOCATE = 1;
    // 连续定位、蓝点跟随移动
    public static final int LOCATION_TYPE_FOLLOW = 2;

    private long interval = 1000;
    private int strokeColor;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;
    private int myLocationType = LOCATION_TYPE_FOLLOW;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
