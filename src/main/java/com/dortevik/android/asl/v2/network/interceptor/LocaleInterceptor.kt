/*
 * Appends a locale query parameter to each request unless the encoded path contains "messaging"
 * anywhere. For example, /v2/messaging/threads is sent unchanged. The locale is chosen once, when
 * the interceptor is created, so a later change of app locale is not seen by an existing instance.
 */
package com.dortevik.android.asl.v2.network.interceptor

import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.utils.NoAndroidContextUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor which adds the locale query param to every request whose path isn't a messaging one.
 */
class LocaleInterceptor : Interceptor {
    /**
     * Resolved through the localization manager at construction, which requires that manager to be
     * registered before this object is built.
     */
    private var locale: String = NoAndroidContextUtils().getSupportedLocale()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val httpUrl = request.url
        if(isLocaleRequired(httpUrl)) {
            // addQueryParameter appends to the query, so a request that already has a locale
            // parameter ends up with two.
            val url = httpUrl
                .newBuilder()
                .addQueryParameter(LOCALE, locale)
                .build()
            request = request.newBuilder().url(url).build()
        } else {
            ASLog.w("Skipping locale parameter for path with messaging: ${httpUrl.encodedPath}")
        }
        return chain.proceed(request)
    }

    private fun isLocaleRequired(httpUrl: HttpUrl): Boolean {
        return !httpUrl.encodedPath.contains("messaging")
    }

    companion object {
        private const val LOCALE: String = "locale"
    }
}
