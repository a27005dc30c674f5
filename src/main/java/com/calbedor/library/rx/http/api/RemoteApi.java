/*
 * Retrofit service interface with a GET and a form-encoded POST. Each takes its URL per call and
 * returns the unparsed response body as an Observable.
 */
package com.calbedor.library.rx.http.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface RemoteApi {

    String end_point = "http://app.portal.example/api/";

    @GET //Url上面应该配置的是最终资源所在的Path路径
    Observable<ResponseBody> loadString(@Url String url);

    /**
     * Each map entry is sent as one form field.
     */
    @POST
    @FormUrlEncoded
    Observable<ResponseBody> postString(@Url String url, @FieldMap Map<String,String> keyMap);
}
