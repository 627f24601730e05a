/*
 * Appends the current ApiTokenStore access token as an "auth_token" query parameter to every
 * request.
 */
package com.dortevik.android.asl.managers.web.interceptors

import com.dortevik.android.asl.managers.ApiTokenStore
import okhttp3.Interceptor
import okhttp3.Response

private const val ACCESS_TOKEN = "auth_token"

class ApiTokenInQueryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // This appends, so a URL already holding auth_token gets a second one.
        val newUrl = chain.request().url.newBuilder()
            .addQueryParameter(ACCESS_TOKEN, ApiTokenStore.getAccessToken())
            .build()

        val newRequest = chain.request().newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }
}
