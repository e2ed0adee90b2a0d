/*
 * Data holder for WeChat pay settings, with getters for the app id, merchant id, signing key and a
 * config id.
 */
package com.rentevan.location.wxpay;

public class WeiXinConfig {
    private String appid;
    private String mchid;
    private String key;
    private String id_sys_wx_config;

    public String getAppid() {
        return appid;
    }

    public String getMchid() {
        return mchid;
    }

    public String getKey() {
        return key;
    }

    public String getId_sys_wx_config() {
        return id_sys_wx_config;
    }
}
