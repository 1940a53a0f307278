/*
 * Each upstream error passes through flatMap. It either emits after a timer, which makes retryWhen
 * resubscribe, or re-emits the error to end the stream. With retries set to 3, the fourth error
 * goes downstream.
 */
package com.torderix.metro.basebiz.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 用于 retryWhen：出错后等待 delayMs 毫秒重试，最多重试 retries 次，之后把错误传下去
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int mMaxRetries;
    private final int mDelayMs;
    /**
     * Kept on the instance and only ever incremented, so the limit covers every error this
     * instance sees.
     */
    private int mRetryCount;

    public RetryWithDelay(int retries, int delayMs) {
        mMaxRetries = retries;
        mDelayMs = delayMs;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (++mRetryCount <= mMaxRetries) {
                    return Observable.timer(mDelayMs, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
