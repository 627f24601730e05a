/*
 * Declares two calls that take a full URL, which replaces the base URL: a multipart POST that
 * uploads one file part with named form parts, and a streamed GET whose body the caller must read
 * and close.
 */
package com.dortevik.android.asl.managers.web;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AmazonRetrofitService {

    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String fullUrl,
                                  @PartMap Map<String, RequestBody> partMap,
                                  @Part MultipartBody.Part file);

    @Streaming
    @GET
    Call<ResponseBody> downloadMedia(@Url String fullUrl);
}
