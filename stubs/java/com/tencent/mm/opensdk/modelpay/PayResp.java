// Stands in for WeChat's open SDK, which only talks to an installed, signature-checked WeChat app; WeChat Pay is billing.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
