/*
 * Initializes the ad SDK at most once per process, naming the app by its launcher label, and hands
 * out the SDK's ad manager.
 */
package com.rentevan.location.utils.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK初始化
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * synchronized together with sInit makes repeated or concurrent calls a no-op after the first
     * success; if TTAdSdk.init throws, sInit stays false and a later call tries again.
     */
    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        TTAdSdk.init(context, new TTAdConfig.Builder().appName(appName).build());
        sInit = true;
    }
}
