// Stands in for Pangle's ad SDK: an ad service that isn't served here, so every banner request answers an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
