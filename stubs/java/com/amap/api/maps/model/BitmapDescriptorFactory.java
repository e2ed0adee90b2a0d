// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): decodes icons from the app's resources.
// The context comes from the first MapView made (init), as icons are only asked for once a map exists.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static BitmapDescriptor fromResource(int resId) {
        if (context == null) {
            throw new IllegalStateException("no MapView made yet");
        }
        return new BitmapDescriptor(resId, BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
