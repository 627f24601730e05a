/*
 * Sends each request on with an X-Auth-Token header carrying the access token. The token is
 * decrypted from the "access_token" preference the first time it is needed and cached in the
 * instance. Once it is non-empty, every later request reuses it without reading preferences again.
 */
package com.dortevik.android.asl.v2.network.interceptor

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.SystemUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor which adds the auth token to each request.
 */
class AccessTokenInterceptor : Interceptor {

    /**
     * Empty means not yet loaded. It stays empty while the preference is missing, so the lookup is
     * retried on each request and the header is sent with an empty value.
     */
    private var accessToken: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originalUrl = original.url
        if (accessToken.isEmpty()) {
            val serviceManager = ServiceManager.getInstance()
            val preferencesManager =
                serviceManager.getManager("preference") as IPreferenceManager
            val accountManager = serviceManager.getManager("account") as IAccountManager
            val encoded = preferencesManager.getString("access_token", null)
            if (encoded != null) {
                accessToken = SystemUtils.decryptData(encoded, "123")
            }
        }
        // Rebuilds the URL without changing it, so the request keeps its original address.
        val url = originalUrl
            .newBuilder()
            .build()
        val request = original.newBuilder()
            .header("X-Auth-Token", accessToken)
            .url(url)
            .build()
        return chain.proceed(request)
    }
}
