// Stand-in for AMap's location SDK: the real one needs a device (GPS, cell and Wi-Fi scans, AMap's servers).
// Here the device is Android's LocationManager: startLocation answers on the main looper with the newest last known
// position of the gps/network/passive providers (a Robolectric run sets it with ShadowLocationManager), its
// address from android.location.Geocoder (empty when the geocoder has none or fails), errorCode 0; or, when no
// position is held, errorCode 12 and an error text. The geocoder is the app's one (geocoder(context)), as the system's
// geocoding service is: a run sets its answers with shadowOf(AMapLocationClient.geocoder(context)).setFromLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_POSITION = 12;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private static Geocoder geocoder;
    private static Context geocoderApp;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderApp != app) {
            geocoder = new Geocoder(app);
            geocoderApp = app;
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void onDestroy() {
        handler.removeCallbacks(locate);
        listener = null;
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation answer = locate();
            if (listener != null) {
                listener.onLocationChanged(answer);
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        String failure = "定位失败：设备没有可用的位置";
        for (String provider : PROVIDERS) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            } catch (SecurityException e) {
                failure = "定位失败：缺少定位权限";
            } catch (IllegalArgumentException e) {
                // 设备上没有这个定位源
            }
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_POSITION, failure);
        }
        AMapLocation answer = new AMapLocation(newest);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder(context).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        if (a.getAddressLine(i) != null) {
                            text.append(a.getAddressLine(i));
                        }
                    }
                    answer.address = text.toString();
                    answer.aoiName = a.getFeatureName() != null ? a.getFeatureName() : "";
                }
            } catch (IOException | RuntimeException e) {
                // 地址取不到：位置照常返回，地址为空串
            }
        }
        return answer;
    }
}
