package com.calbedor.library.rx.http;

import rx.functions.Func1;

/**
 * Unwraps a reply's data; a non-zero code fails the stream with the reply's message.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
    @Override
    public T call(HttpResult<T> result) {
        if (result.code != 0) {
            throw new RuntimeException("code " + result.code + ": " + result.message);
        }
        return result.data;
    }
}
