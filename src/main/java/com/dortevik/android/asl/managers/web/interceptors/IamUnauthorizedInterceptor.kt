/*
 * Retries a request once after a response with the Unauthorised code. The bearer token the request
 * carried goes to the access token manager to refresh the IAM token. The first response is then
 * closed and the request is resent with the stored token. If the refresh throws IOException or
 * NetworkException, the first response is returned as is.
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

class IamUnauthorizedInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == HttpErrorCodes.Unauthorised.code) {
                try {
                    val accessTokenManager = ServiceManager.getInstance().getManagerV2("access_token_manager")
                            as AccessTokenManager
                    accessTokenManager.updateIamTokenIfNeeded(extractIamAccessToken(request))
                } catch (e: IOException) {
                    ASLog.d("Unsuccessful attempt of updating iam access token, message: ${e.message}")
                    return response
                } catch (e: NetworkException) {
                    ASLog.d("Unsuccessful attempt of updating iam access token, message: ${e.message}")
                    return response
                }

                // Closing releases the first response before the retry replaces it.
                response.close()
                return chain.proceed(prepare(request))
        }

        return response
    }

    private fun extractIamAccessToken(request: Request): String {
        // A missing header gives an empty string, and "Bearer abc" gives "abc". A value without
        // the prefix is returned whole.
        return (request.header("Authorization") ?: "").let {
            if (it.startsWith("Bearer ")) {
                it.substringAfter("Bearer ")
            } else it
        }
    }

    private fun prepare(request: Request): Request {
        var newRequest = request
        ApiTokenStore.getIamTokens()?.accessToken?.let {
            // The header is replaced only when the stored token differs. With no stored token, the
            // retry reuses the request unchanged.
            if (extractIamAccessToken(request) != it) {
                newRequest = request
                    .newBuilder()
                    .header("Authorization", "Bearer $it")
                    .build()
            }
        }

        return newRequest
    }
}
