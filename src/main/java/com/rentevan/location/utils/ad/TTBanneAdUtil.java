/*
 * Loads one banner express ad sized to the full screen width and shows it in a container. It hides
 * the surrounding layout when loading fails or returns no ad. The constructor takes the activity,
 * the container for the ad view, the wrapper layout whose visibility is toggled, and the SDK
 * loader. loadExpressAd can be called again because it clears the container first, and results
 * arrive later through the listener.
 */
package com.rentevan.location.utils.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲banner广告
 */
public class TTBanneAdUtil {
    private Activity activity;
    private FrameLayout mContainer;
    private RelativeLayout mLay;
    private TTAdNative mTTAdNative;

    public TTBanneAdUtil(Activity activity, FrameLayout container, RelativeLayout lay, TTAdNative ttAdNative) {
        this.activity = activity;
        this.mContainer = container;
        this.mLay = lay;
        this.mTTAdNative = ttAdNative;
    }

    public void loadExpressAd(String codeId) {
        mContainer.removeAllViews();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width in dp: for example 1080 px at density 3.0 gives 360 dp, and the height then
        // becomes 360 * 90 / 600 = 54 dp.
        float width = dm.widthPixels / dm.density;
        //banner宽高比 600:90
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width * 90 / 600)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The old ad view is cleared as well as hidden, so a failed reload leaves nothing
                // stale inside the layout.
                mContainer.removeAllViews();
                mLay.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    mLay.setVisibility(View.GONE);
                    return;
                }
                // Only the first ad is used, which matches setAdCount(1).
                TTNativeExpressAd ad = ads.get(0);
                ad.render();
                // Clearing right before addView keeps exactly one ad view in the container.
                mContainer.removeAllViews();
                mContainer.addView(ad.getExpressAdView());
                mLay.setVisibility(View.VISIBLE);
            }
        });
    }
}
