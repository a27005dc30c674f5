/*
 * Retrofit service that streams a file from any absolute URL as an RxJava Observable of the raw
 * response body, without buffering it.
 */
package com.calbedor.library.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadApi {

    String end_point = "http://app.portal.example/api/";


    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);


}
