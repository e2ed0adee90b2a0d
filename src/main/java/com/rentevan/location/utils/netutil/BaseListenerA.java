package com.rentevan.location.utils.netutil;

public interface BaseListenerA<BaseWResponse> {//实现功能
    void onSuccess(BaseWResponse t);//成功

    void onError(Throwable throwable);//失败

    void onStatus(ErrorBean errorBean);//其他错误

    void onComplete();//请求完成
}
