/*
 * Application entry point. It keeps the application context in a static field, opens the
 * "location_cache" store through SharePManager, then initializes TTAdManagerHolder, in that order.
 */
package com.rentevan.location.base;

import android.app.Application;
import android.content.Context;

import com.rentevan.location.utils.ad.TTAdManagerHolder;
import com.rentevan.location.utils.commonutil.SharePManager;

public class MyApp extends Application {
    /**
     * Set in onCreate; getContext returns null if called before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 缓存必须最先初始化
        SharePManager.init(this, "location_cache");
        // 穿山甲广告初始化
        TTAdManagerHolder.init(this);
    }

    /**
     * Returns the application context rather than an activity, so holding it does not keep a
     * screen alive.
     */
    public static Context getContext() {
        return context;
    }
}
