package com.dortevik.asl.main.mattermost.infrastructure

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the Retrofit services of the chat REST client (the interfaces in apis) for one server.
 * The API paths are relative, so baseUrl gets a trailing "/" if it lacks one. Without an
 * okHttpClient a default client is used.
 */
class ApiClient(
    baseUrl: String,
    private val okHttpClient: OkHttpClient? = null,
) {
    private val baseUrl: String = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(this.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Serializer.getGsonBuilder().create()))
            .client(okHttpClient ?: OkHttpClient())
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)
}
