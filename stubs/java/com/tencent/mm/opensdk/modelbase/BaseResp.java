// Stands in for WeChat's open SDK, which only talks to an installed, signature-checked WeChat app; WeChat Pay is billing.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
