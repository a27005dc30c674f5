/*
 * Retrofit interface that fetches one file, relative to the base URL, as a raw response body.
 */
package com.calbedor.library.offlineread;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OfflineApi {
  @GET("{file}")
  Observable<ResponseBody> downloadResource(@Path("file")String file);
}
