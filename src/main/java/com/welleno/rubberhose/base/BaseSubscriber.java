package com.welleno.rubberhose.base;

import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Observer base: successful responses go to onCall, and any other response shows the server's info
 * text as a short toast, then goes to onFail.
 */
public abstract class BaseSubscriber<T extends BaseResponse> implements Observer<T> {
    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
        if (t.isSuccess()) {
            onCall(t);
        } else {
            ToastUtils.shortToast(MyApplication.applicationContext,t.getInfo());
            onFail(t.getInfo());
        }
    }

    /**
     * Picks a toast text by exception type. The four types are distinct, so their order does not
     * change the result. The stack trace is printed in every case.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        if (e instanceof UnknownHostException) {
            ToastUtils.shortToast(MyApplication.applicationContext,"请打开网络");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.shortToast(MyApplication.applicationContext,"请求超时");
        } else if (e instanceof ConnectException) {
            ToastUtils.shortToast(MyApplication.applicationContext,"连接失败");
        } else if (e instanceof HttpException) {
            ToastUtils.shortToast(MyApplication.applicationContext,"服务器错误");
        } else {
            ToastUtils.shortToast(MyApplication.applicationContext,"请求失败");
        }
        e.printStackTrace();
        onFail(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onCall(T response);

    /**
     * Called after the toast of a refused response or a failed request; does nothing unless
     * overridden.
     */
    public void onFail(String message) {
    }
}
