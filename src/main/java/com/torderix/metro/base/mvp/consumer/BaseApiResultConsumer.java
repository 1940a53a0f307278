/*
 * Turns an unsuccessful BaseResponse into an ApiException thrown from accept, so RxJava routes it
 * to the subscriber's error consumer instead of the success path. Values that are not a
 * BaseResponse pass without any check.
 */
package com.torderix.metro.base.mvp.consumer;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.functions.Consumer;

/**
 * Rx 结果消费者：BaseResponse 不成功时抛出 ApiException(errcode, errmsg)，交给错误消费者处理；
 * 子类重写 handleResult 处理成功结果（先调用 super）
 */
public class BaseApiResultConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {
        handleResult(t);
    }

    protected void handleResult(T t) throws Exception {
        if (t instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) t;
            if (!response.isSuccessfull()) {
                throw new ApiException(response.getErrcode(), response.getErrmsg());
            }
        }
    }
}
