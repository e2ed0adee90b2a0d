/*
 * Receives the WeChat pay result intent, hands it to the SDK, and stores the outcome as one of
 * three strings in a cache entry before closing itself. The SDK handle is created from the stored
 * app id in onCreate and reused when a new intent arrives.
 */
package com.rentevan.location.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentevan.location.utils.CacheShare;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SharePManager.getWX_APP_ID());
        // If the SDK does not handle the intent, no callback will close this screen, so it
        // finishes right away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // errCode 0 means the payment succeeded and -2 means the user cancelled; every other code
        // is stored as a failure.
        if (resp.errCode == 0) {
            result = "succesful";
        } else if (resp.errCode == -2) {
            result = "cancle";
        } else {
            result = "fail";
        }
        // finish comes after the write, so the result is stored before the screen goes away.
        CacheShare.putValue(this, "dingapp_pay", "dingapp_payres", result);
        finish();
    }
}
