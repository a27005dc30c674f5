/*
 * Base Rx subscriber for HTTP calls that logs completion at verbose level and errors at error
 * level under one tag. onNext is left to subclasses.
 */
package com.calbedor.library.rx.http;

import android.util.Log;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "HttpService";

    @Override
    public void onCompleted() {
        Log.v(TAG, "Subscriber On Completed");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "Subscriber On Error: " + e.toString());
    }
}
