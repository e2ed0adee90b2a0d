// Stands in for Pangle's ad SDK: an ad service that isn't served here, so every banner request answers an error.
// No ad is ever served: each banner request answers onError on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    public static final int ERROR_CODE_NO_AD = 20001;
    private static TTAdManager manager;

    public static synchronized void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init (stand-in, no ads served) " + config.getAppName());
        manager = new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new TTAdNative() {
                    @Override
                    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ERROR_CODE_NO_AD, "no ad for " + adSlot.getCodeId() + ": the ad service is not served here");
                            }
                        });
                    }
                };
            }

            @Override
            public void requestPermissionIfNecessary(Context context) {
            }
        };
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
