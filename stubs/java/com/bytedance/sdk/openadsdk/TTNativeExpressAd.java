// Stands in for Pangle's ad SDK: an ad service that isn't served here, so every banner request answers an error.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
