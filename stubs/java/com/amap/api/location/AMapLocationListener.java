// Stand-in for AMap's location SDK: the real one needs a device (GPS, cell and Wi-Fi scans, AMap's servers).
// Receives each answer of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
