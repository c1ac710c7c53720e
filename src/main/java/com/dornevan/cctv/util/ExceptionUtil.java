/*
 * Turns any failure into an Observable that emits only an ExplicitException: one already of that
 * type passes through, and anything else is wrapped as the cause of a "network error".
 */
package com.dornevan.cctv.util;

import com.dornevan.cctv.Exceptin.ExplicitException;

import rx.Observable;

/**
 * 网络请求的错误转换：服务端返回的 ExplicitException 原样传下去，其余（IO、HTTP 等）统一为网络错误
 */
public class ExceptionUtil {

    public static <T> Observable<T> getNetworkError(Throwable throwable) {
        if (throwable instanceof ExplicitException) {
            return Observable.error(throwable);
        }
        return Observable.error(new ExplicitException("network error", throwable));
    }
}
