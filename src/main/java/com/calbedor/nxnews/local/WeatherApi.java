/*
 * Retrofit interface with one GET call; it sends the given map as query parameters and emits the
 * parsed WeatherList through an RxJava Observable.
 */
package com.calbedor.nxnews.local;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface WeatherApi {
    String end_point = "http://api.map.baidu.com/";

    @GET("/telematics/v3/weather")
    Observable<WeatherList> loadWeatherData(@QueryMap Map<String,String> map);
}
