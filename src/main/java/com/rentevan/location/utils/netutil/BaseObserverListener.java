/*
 * Callbacks for a request's success value, thrown error, error status and completion.
 */
package com.rentevan.location.utils.netutil;

public interface BaseObserverListener<T> {
    void onSuccess(T t);//成功

    void onError(Throwable throwable);//失败

    void onStatus(ErrorBean errorBean);//其他错误

    void onComplete();//请求完成
}
