// Stand-in for AMap's location SDK: the real one needs a device (GPS, cell and Wi-Fi scans, AMap's servers).
// One answer: a position (errorCode 0) with its address, or an error code and text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address = "";
    String aoiName = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    // 地址全文，取不到时为空串
    public String getAddress() {
        return address;
    }

    // 所在区域（建筑、园区）名，取不到时为空串
    public String getAoiName() {
        return aoiName;
    }
}
