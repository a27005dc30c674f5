/*
 * A singleton that turns a URL into an Observable of text and, on request, into Gson-parsed
 * objects. URLs starting with Const.LOCAL_FILE_BASE_END_POINT are read as a UTF-8 stream through
 * FileUtil; all others go through RemoteApi from HttpService, and the response body is read into a
 * string. initialize must run before getInstance, which returns null until then.
 */
package com.calbedor.library.util;

import android.content.Context;

import com.calbedor.library.Const;
import com.calbedor.library.download.DownloadTask;
import com.calbedor.library.rx.http.HttpResult;
import com.calbedor.library.rx.http.HttpService;
import com.calbedor.library.rx.http.api.RemoteApi;
import com.calbedor.library.type.TRSChannel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Text over HTTP (RemoteApi) or from res/raw ("raw://name"). No scheduler is applied here: the
 * work runs where the caller subscribes.
 */
public class TRSHttpUtil {
    private static TRSHttpUtil mInstance;
    private final Context mContext;
    private final Gson mGson = new Gson();

    /**
     * Reads the whole body into memory; the checked IOException is rethrown unchecked via
     * Exceptions.propagate, so it reaches the subscriber's onError.
     */
    private static final Func1<ResponseBody, String> BODY_TO_STRING = new Func1<ResponseBody, String>() {
        @Override
        public String call(ResponseBody body) {
            try {
                return body.string();
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        }
    };

    private TRSHttpUtil(Context context) {
        // Keeps only the application context, so the singleton does not hold the caller's
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        // Each call replaces the previous instance.
        mInstance = new TRSHttpUtil(context);
    }

    public static TRSHttpUtil getInstance() {
        return mInstance;
    }

    public Observable<String> loadString(final String url) {
        // A null url skips the local branch and is handed to RemoteApi unchanged.
        if (url != null && url.startsWith(Const.LOCAL_FILE_BASE_END_POINT)) {
            // fromCallable defers the read until subscription, so the file is opened on the
            // subscriber's thread.
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return FileUtil.readStreamString(FileUtil.getStream(mContext, url), "UTF-8");
                }
            });
        }
        return HttpService.getInstance().getService(RemoteApi.class).loadString(url).map(BODY_TO_STRING);
    }

    /**
     * Form POST.
     */
    public Observable<String> postString(String url, Map<String, String> params) {
        return HttpService.getInstance().getService(RemoteApi.class).postString(url, params).map(BODY_TO_STRING);
    }

    public <T> Observable<T> loadData(String url, final Class<T> cls) {
        return loadString(url).map(new Func1<String, T>() {
            @Override
            public T call(String s) {
                // A Gson parse error is thrown inside map, so it arrives through onError rather
                // than at the caller.
                return mGson.fromJson(s, cls);
            }
        });
    }

    public Observable<HttpResult<List<TRSChannel>>> loadChannel(String url) {
        return loadString(url).map(new Func1<String, HttpResult<List<TRSChannel>>>() {
            @Override
            public HttpResult<List<TRSChannel>> call(String s) {
                // The TypeToken carries the generic element type, which a plain Class cannot, so
                // Gson builds TRSChannel objects for the list.
                return mGson.fromJson(s, new TypeToken<HttpResult<List<TRSChannel>>>() {
                }.getType());
            }
        });
    }

    /**
     * Starts a DownloadTask; its DownloadFinishEvent tells the end.
     */
    public void downloadFile(Context context, String url) {
        new DownloadTask(0, url).start();
    }
}
