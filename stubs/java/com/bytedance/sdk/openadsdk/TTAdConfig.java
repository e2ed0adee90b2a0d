// Stands in for Pangle's ad SDK: an ad service that isn't served here, so every banner request answers an error.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appName;

    public String getAppName() {
        return appName;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
