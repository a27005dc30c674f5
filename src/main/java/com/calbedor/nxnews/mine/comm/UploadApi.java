/*
 * Retrofit interface for POST uploads whose responses arrive as RxJava Observables of the raw
 * response body. Each method takes its target through @Url, so callers choose the full address per
 * request.
 */
package com.calbedor.nxnews.mine.comm;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

public interface UploadApi {

    public static String end_point = "http://app.newsportal.example/";

    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @PartMap Map<String, RequestBody> partMap);

    @POST
    Observable<ResponseBody> upLoad(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFileWithPartMap(@Url String url, @PartMap Map<String, RequestBody> partMap,
                                                   @Part MultipartBody.Part file);
}
