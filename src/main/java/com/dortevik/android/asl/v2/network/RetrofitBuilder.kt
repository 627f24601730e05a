/*
 * Builds Retrofit service implementations, and each call creates its own OkHttpClient, Gson and
 * Retrofit instance. Every client gets the TLS setup from applySslSpecification, 60-second
 * connect, write and read timeouts, and application interceptors in a fixed order: user agent
 * header, CslLoggerInterceptor, the caller's list, then a body logger in debug or alpha builds.
 * JSON uses snake_case field names plus a custom adapter for BooleanInt.
 */
package com.dortevik.android.asl.v2.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.web.adapters.BooleanIntTypeAdapter
import com.dortevik.android.asl.managers.web.interceptors.UserAgentHeaderInterceptor
import com.dortevik.android.asl.models.BooleanInt
import com.dortevik.android.asl.v2.framework.AndroidContextUtils
import com.dortevik.android.asl.v2.framework.ContextProvider
import com.dortevik.android.asl.v2.network.interceptor.CslLoggerInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    private const val WEB_TIMEOUT_SEC: Long = 60 // 60 seconds
    /**
     * Created when the object is first used; the ServiceManager instance must also be a
     * ContextProvider, or this cast throws.
     */
    private val andtoidContextUtils = AndroidContextUtils(ServiceManager.getInstance() as ContextProvider)

    private fun buildHttpClient(interceptors: List<Interceptor>): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .applySslSpecification()
            .connectTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)
            .writeTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)

        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        // Because it is added last, the logger sees each request after the earlier interceptors
        // have changed it, including the User-Agent header.
        if (Environment.isDebugOrAlpha()) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logging)
        }

        return builder.build()
    }

    /**
     * With this naming policy a Kotlin field accountId is read from and written as account_id.
     */
    private fun buildGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    /**
     * Retrofit requires baseUrl to end in "/" and throws IllegalArgumentException otherwise;
     * relative service paths are resolved against it.
     */
    private fun buildRetrofit(baseUrl: String, gson: Gson, httpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient)
            .build()
    }

    fun <T> createService(baseUrl: String, interceptors: List<Interceptor>, service: Class<T>): T {
        val interceptorsAll = ArrayList<Interceptor>().apply {
            add(UserAgentHeaderInterceptor(andtoidContextUtils.getUserAgent()))
            add(CslLoggerInterceptor())
            addAll(interceptors)
        }

        return buildRetrofit(baseUrl, buildGson(), buildHttpClient(interceptorsAll))
            .create(service)
    }
}
