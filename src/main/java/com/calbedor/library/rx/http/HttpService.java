/*
 * Hands out Retrofit implementations of API interfaces from one process-wide instance. All of them
 * share a single OkHttpClient, with Gson for bodies and RxJava call adapters. Each interface is
 * built once, on its first request, and kept in a map.
 */
package com.calbedor.library.rx.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and caches one Retrofit service per API interface. The base URL is the interface's
 * static end_point field.
 */
public class HttpService {
    /**
     * In seconds; it is applied to both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private static HttpService mInstance;
    private final OkHttpClient mClient;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private HttpService() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lazy singleton. The lock makes sure two early callers can't create two instances.
     */
    public static synchronized HttpService getInstance() {
        if (mInstance == null) {
            mInstance = new HttpService();
        }
        return mInstance;
    }

    /**
     * Synchronized so the map is read and filled under one lock, and the same interface is never
     * built twice.
     */
    public synchronized <T> T getService(Class<T> api) {
        Object service = mServices.get(api);
        if (service == null) {
            String endPoint;
            try {
                // A static field is read with a null receiver. Retrofit rejects a base URL that
                // does not end in "/".
                endPoint = (String) api.getField("end_point").get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(api.getName() + " has no static end_point", e);
            }
            service = new Retrofit.Builder()
                    .baseUrl(endPoint)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(api);
            mServices.put(api, service);
        }
        // Class.cast checks that the cached object really implements api.
        return api.cast(service);
    }
}
