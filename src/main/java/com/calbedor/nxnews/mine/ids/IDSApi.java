/*
 * Retrofit contract for posting form data and getting back the unparsed response as an RxJava
 * Observable.
 */
package com.calbedor.nxnews.mine.ids;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 业务接口
 */
public interface IDSApi {
    public static final String end_point = "https://app.portal.example/ids/";

    /**
     * Each params entry is sent as one url-encoded form field to the url given for that call.
     */
    @FormUrlEncoded
    @POST()
    Observable<ResponseBody> postString(
            @Url String url,
            @FieldMap Map<String, String> params
    );
}
