/*
 * Sends the verification requests to the server with the stored access token as a query parameter
 * and a default payload. The Retrofit service is built once, at construction, from the configured
 * base URL and the shared interceptors.
 */
package com.dortevik.android.asl.messaging.verification.data.source

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messaging.verification.data.api.VerificationApiService

class VerificationRemoteDataSourceImpl {
    val di = ApiServiceDI()

    /**
     * Must stay below di because Kotlin runs property initializers in declaration order. The URL
     * is read only here, so later config changes are not picked up.
     */
    private val apiService: VerificationApiService =
        WebAPIHelper.getInstance()
            .getRetrofit(
                getWebApiUrlV2(),
                di.interceptors.toTypedArray()
            )
            .create(VerificationApiService::class.java)

    private fun getWebApiUrlV2(): String {
        val appConfigManager =
            ServiceManager.getInstance()
                .getManagerV2("app_config_manager") as AppConfigManager
        return appConfigManager.appConfig?.server?.webApiUrlV2 ?: ""
    }

    suspend fun requestVerificationCode() {
        val accessToken = ApiTokenStore.getAccessToken() ?: ""
        val payload = VerificationPayloadCreator.create()
        // The response body is discarded. Retrofit suspend calls throw on HTTP or network errors,
        // so failures reach the caller as exceptions.
        apiService.requestVerificationCode(accessToken, payload)
    }

    suspend fun verifyCode(code: String) {
        val accessToken = ApiTokenStore.getAccessToken() ?: ""
        val payload = VerificationPayloadCreator.create()
        apiService.verifyCode(code, payload, accessToken)
    }
}
