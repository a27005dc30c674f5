/*
 * Retrofit service for multipart uploads: uploadFile posts each map entry as a named part to the
 * full URL passed in, and emits the raw response body through an RxJava Observable.
 */
package com.calbedor.library.upload;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * upload api
 */

public interface UploadApi {

    //endpoint,如果上传是用的其他api，记得给这个属性赋新的值
    String end_point = "http://upload.example/api/";

    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @PartMap Map<String, RequestBody> uploadFileBodyMap);

}
