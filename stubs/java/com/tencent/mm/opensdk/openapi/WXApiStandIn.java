// Stands in for WeChat's open SDK, which only talks to an installed, signature-checked WeChat app; WeChat Pay is billing.
// Every request is kept in sent and logged. A share answers true. A PayReq answers unpaid: like WeChat, it starts
// <package>.wxapi.WXPayEntryActivity with the pay response (errCode -1) in the extras; only a test's own call to
// payResultForTest(errCode) changes the errCode of the next PayReq.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApiStandIn";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";

    /** Every request sent, in order (tests read it). */
    public static final List<BaseReq> sent = new ArrayList<>();
    private static Integer nextPayErrCode;

    private final Context context;
    private final String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** For tests only: the errCode the next PayReq answers (0 = paid); reset after that request. */
    public static synchronized void payResultForTest(int errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int code = nextPayErrCode == null ? -1 : nextPayErrCode;
        nextPayErrCode = null;
        return code;
    }

    @Override
    public boolean registerApp(String appId) {
        Log.i(TAG, "registerApp " + appId);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        Log.i(TAG, "sendReq type=" + req.getType() + " transaction=" + req.transaction + " appId=" + appId);
        if (req instanceof PayReq) {
            int code = takePayErrCode();
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERRCODE, code);
            intent.putExtra(EXTRA_ERRSTR, code == 0 ? null : "WeChat Pay is not available here");
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
        handler.onResp(resp);
        return true;
    }
}
