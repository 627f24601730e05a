/*
 * Adds an access token to each outgoing request as an "X-Auth-Token" header. A token passed to the
 * constructor takes precedence over the one from ApiTokenStore. With no usable token, the request
 * passes through unchanged.
 */
package com.dortevik.android.asl.managers.web.interceptors

import com.dortevik.android.asl.managers.ApiTokenStore
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiTokenInHeaderInterceptor(
    private val fixedToken: String? = null
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = fixedToken ?: ApiTokenStore.getAccessToken()

        return if (token.isNullOrBlank()) {
            chain.proceed(chain.request())
        } else {
            val newUrl = chain.request().url.newBuilder()
                .build()

            val builder = addUnsafeHeader(
                chain.request().newBuilder(),
                chain,
                "X-Auth-Token",
                token
            ).url(newUrl).build()

            chain.proceed(builder)
        }
    }

    private fun addUnsafeHeader(
        requestBuilder: Request.Builder,
        chain: Interceptor.Chain,
        name: String,
        value: String
    ): Request.Builder {
        val headers = chain.request().headers.newBuilder()
        // addUnsafeNonAscii accepts values that the normal header methods would reject. Because it
        // adds rather than sets, an existing X-Auth-Token is kept beside the new one.
        headers.addUnsafeNonAscii(name, value)
        val newHeaders: Headers = headers.build()
        return requestBuilder.headers(newHeaders)
    }
}
