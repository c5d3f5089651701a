package com.evratia.main.net;

/**
 * CLTHttpObserver 的回调。写在 Java 里: 参数是平台类型,
 * 子类可以写 onSuccess(String?, X?) 也可以写 onSuccess(String, X) / onError(String)
 */
public abstract class CLTHttpCallback<D> {
    public abstract void onSuccess(String warning, D t);

    public abstract void onError(String errMessage);
}
