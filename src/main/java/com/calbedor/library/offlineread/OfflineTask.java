/*
 * Downloads the resources one page requested, records where each one is stored, and then reports
 * that the page is finished. Resource URLs are added while the page loads. start then launches one
 * download per resource on io threads, each through a Retrofit client built for that resource's
 * base URL. Each body is written to the app cache under the MD5 of its URL and saved through the
 * DAO together with the page URL. Successes and failures are counted under a lock; when they add
 * up to the resource count, the listener gets onFinish with the page URL. cancel unsubscribes the
 * pending downloads.
 */
package com.calbedor.library.offlineread;

import android.util.Log;

import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.database.dao.TRSOfflineResourceDao;
import com.calbedor.library.type.TRSOfflineResource;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.FileUtil;
import com.calbedor.library.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OfflineTask {
    /**
     * Resource URLs in the order the page requested them; start downloads every entry.
     */
    private List<String> resList;
    private String mUrl;
    /**
     * Folder under the app cache dir that holds the downloaded resources.
     */
    public static String OFFLINE_CACHE_PATH = "Offline/";
    private OfflineTaskListener mListener;
    /**
     * start sets mTotal to the resource count; each download then adds one to either mSuccess or
     * mFailed.
     */
    private int mTotal = 0;
    private int mFailed = 0;
    private int mSuccess = 0;
    /**
     * Maps each resource URL to its download subscription; cancel sets it to null, after which
     * start records nothing more.
     */
    private HashMap<String, Subscription> resSubscription;
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Shared by all tasks and created once, under the class lock, by the first client that is
     * built.
     */
    private static Cache sHttpCache;
    private TRSOfflineResourceDao dao;

    public OfflineTask(String url){
        mUrl = url;
        resList = new ArrayList<>();
        resSubscription = new HashMap<>();
        dao = new TRSOfflineResourceDao();
    }

    public List<String> getResList() {
        return resList;
    }

    public void addRes(List<String> list){
        resList.addAll(list);
    }
    public void addRes(String res){
        resList.add(res);
    }

    public void start(){
        mTotal = resList.size();
        // An empty list finishes at once: the listener is told without any download.
        if (mTotal <= 0){
            if (mListener != null)mListener.onFinish(mUrl);
        }else {
            for (int i=0; i<resList.size();i++) {
                final String resUrl = resList.get(i);
                // base_url and file come from AppUtil and are joined again by the @Path request in
                // OfflineApi.
                final String base_url = AppUtil.getUrlPath(resUrl);
                final String file = AppUtil.getUrlFileName(resUrl);
                Subscription sub = Observable.just(resUrl)
                        .flatMap(new Func1<String, Observable<ResponseBody>>() {
                            @Override
                            public Observable<ResponseBody> call(String url) {
                                // A new Retrofit and OkHttpClient are built for each resource
                                // because baseUrl differs per resource; the clients share only
                                // sHttpCache.
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(base_url)
                                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .client(createOkHttpClient())
                                        .build();
                                OfflineApi offlineApi = retrofit.create(OfflineApi.class);

                                return offlineApi.downloadResource(file);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                try {
                                    String store_path = TRSApplication.app().getCacheDir().getAbsolutePath() + "/" + OFFLINE_CACHE_PATH + "/";
                                    // The file name is the MD5 of the full resource URL, so the
                                    // same URL always maps to the same file.
                                    String fileName = MD5Util.getMD5(resUrl);
                                    FileUtil.writeFile(responseBody.byteStream(), store_path + fileName, true);

                                    // Upsert keyed by resource URL: an existing row is repointed
                                    // to this page and file; otherwise a new row is added.
                                    TRSOfflineResource res = dao.queryResourceByUrl(resUrl);
                                    if (res != null) {
                                        res.html_url = mUrl;
                                        res.res_f_name = fileName;
                                        res.res_path = store_path + fileName;

                                        dao.update(res);
                                    } else {
                                        res = new TRSOfflineResource();
                                        res.html_url = mUrl;
                                        res.res_f_name = fileName;
                                        res.res_path = store_path + fileName;
                                        res.res_url = resUrl;

                                        dao.add(res);
                                    }

                                    onFinish(false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // An exception while writing or saving counts the resource as
                                    // failed, so the page can still complete.
                                    onFinish(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                Log.v("OfflineTask", "Res Failed: " + resUrl);
                                // Network and HTTP failures also count as one finished resource.
                                onFinish(true);
                            }
                        });

                // Skipped once cancel has set the map to null.
                if (resSubscription != null) resSubscription.put(resUrl, sub);
            }
        }
    }

    public void cancel(){
        if (resSubscription != null){
            Iterator<Map.Entry<String, Subscription>> iterator = resSubscription.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Subscription> entry = iterator.next();
                Subscription sub = entry.getValue();
                // Only live subscriptions are unsubscribed; a second cancel does nothing because
                // the map is dropped after the first pass.
                if (sub != null && !sub.isUnsubscribed()) sub.unsubscribe();
            }
            resSubscription = null;
        }
    }

    public void setOfflineTaskListener(OfflineTaskListener listener){
        mListener = listener;
    }

    public interface OfflineTaskListener{
        public void onFinish(String url);
        public void onError(String url);
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        //设置超时
        httpClient.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        //设置缓存
        File httpCacheDirectory = new File(TRSApplication.app().getCacheDir(), "OkHttpCache");
        // One 10 MB OkHttp response cache in the OkHttpCache directory, shared by every client.
        synchronized (OfflineTask.class) {
            if (sHttpCache == null) sHttpCache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
        }
        httpClient.cache(sHttpCache);
        //设置拦截器
        httpClient.addNetworkInterceptor(new LogInterceptor());

        return httpClient.build();
    }

    /**
     * Network interceptor that logs each request's URL, connection and headers, then the response
     * headers and the elapsed time, e.g. 25,000,000 ns / 1e6 = 25.0 ms.
     */
    private class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Log.v("HttpService", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Log.v("HttpService", String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    /**
     * Synchronized because downloads report from several io threads at once; the listener fires
     * when the count reaches mTotal.
     */
    private synchronized void onFinish(boolean isError){
        if (isError) mFailed ++;
        else mSuccess ++;
        if (mTotal == (mSuccess + mFailed)){
            Log.v("OfflineTask", "Total Res: " + String.valueOf(mTotal) + "\nSuccess Res: " + String.valueOf(mSuccess) + "\nFail Res: " + String.valueOf(mFailed));
            if (mListener != null)mListener.onFinish(mUrl);
        }
    }
}
