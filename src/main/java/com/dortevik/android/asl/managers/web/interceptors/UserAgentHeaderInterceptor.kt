/*
 * Rewrites each outgoing OkHttp request to carry the given User-Agent, then passes it down the
 * chain.
 */
package com.dortevik.android.asl.managers.web.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's user agent with every request.
 */
class UserAgentHeaderInterceptor(private val userAgent: String) : Interceptor {

    /**
     * header() replaces any User-Agent the request already carries rather than adding a second
     * one.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header(USER_AGENT_HEADER, userAgent)
                .build()
        )

    private companion object {
        const val USER_AGENT_HEADER = "User-Agent"
    }
}
