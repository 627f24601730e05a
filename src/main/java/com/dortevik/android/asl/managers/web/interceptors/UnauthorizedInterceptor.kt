/*
 * Retries a request once when the server answers Unauthorised. It hands the token the request sent
 * to the access token manager. If that call does not throw, it closes the first response and
 * resends the request with the token now held in ApiTokenStore. If the refresh throws, the
 * original response is returned.
 */
package com.dortevik.android.asl.managers.web.interceptors

import com.dortevik.android.asl.errorhandling.data.HttpErrorCodes
import com.dortevik.android.asl.login.managers.AccessTokenManager
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly

class UnauthorizedInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == HttpErrorCodes.Unauthorised.code
            && updateAccessToken(chain)
        ) {
            // The first response is closed before proceeding a second time, so its connection is
            // released.
            response.closeQuietly()
            // The retry runs only the downstream chain, so a second Unauthorised reply is returned
            // as is, with no loop.
            return chain.proceed(prepare(chain.request()))
        }
        return response
    }

    private fun updateAccessToken(chain: Interceptor.Chain): Boolean {
        return try {
            val accessTokenManager =
                ServiceManager.getInstance().getManagerV2("access_token_manager") as AccessTokenManager
            accessTokenManager.updateTokenIfNeeded(chain.request().header(AUTH_TOKEN))
            true
        } catch (e: IOException) {
            ASLog.d("Unsuccessful attempt of updating access token, message: ${e.message}")
            false
        } catch (e: NetworkException) {
            ASLog.d("Unsuccessful attempt of updating access token, message: ${e.message}")
            false
        }
    }

    private fun prepare(request: Request): Request {
        // With no stored token, the request is resent unchanged.
        val accessToken = ApiTokenStore.getAccessToken() ?: return request

        return if (request.header(AUTH_TOKEN) != accessToken) {
            request.newBuilder()
                .header(AUTH_TOKEN, accessToken)
                .build()
        } else {
            request
        }
    }

    companion object {
        const val AUTH_TOKEN = "X-Auth-Token"
    }
}
