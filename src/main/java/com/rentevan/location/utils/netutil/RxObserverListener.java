/*
 * Base listener that logs request failures and ignores completion, so subclasses only handle
 * success and status; either default may still be overridden.
 */
package com.rentevan.location.utils.netutil;

import com.rentevan.location.utils.commonutil.LogUtil;

/**
 * 请求回调：默认处理失败与完成，调用方只需实现 onSuccess 和 onStatus
 */
public abstract class RxObserverListener<T> implements BaseObserverListener<T> {

    @Override
    public void onError(Throwable throwable) {
        LogUtil.log("请求失败:" + throwable);
    }

    @Override
    public void onComplete() {
    }
}
