/*
 * Sends verification requests to the v2 web API through a Retrofit service built from the
 * app-config URL and the shared interceptors. Each call attaches the stored access token, or an
 * empty string when none is stored, along with a newly built payload. Responses are discarded, and
 * any exception from the service reaches the caller.
 */
package com.dortevik.android.asl.login.verification.data.source

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.login.verification.data.api.VerificationApiService
import com.dortevik.android.asl.login.verification.data.api.models.VerificationPayloadCreator
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.web.WebAPIHelper

internal class VerificationRemoteDataSourceImpl {
    val di = ApiServiceDI()
    /**
     * The service is built once, at construction, so the base URL is read from the app config only
     * then; a later config change does not reach this instance.
     */
    private val apiService: VerificationApiService = WebAPIHelper.getInstance().getRetrofit(
        url = getWebApiUrlV2(),
        interceptors = di.interceptors.toTypedArray()
    ).create(VerificationApiService::class.java)

    suspend fun requestVerificationCode() {
        apiService.requestVerificationCode(
            ApiTokenStore.getAccessToken().orEmpty(),
            VerificationPayloadCreator.create()
        )
    }

    suspend fun verifyCode(code: String) {
        apiService.verifyCode(
            code,
            VerificationPayloadCreator.create(),
            ApiTokenStore.getAccessToken().orEmpty()
        )
    }

    /**
     * Falls back to an empty URL when the config manager has no config or no server section.
     */
    private fun getWebApiUrlV2(): String {
        return ((ServiceManager.getInstance()
            .getManagerV2("app_config_manager") as AppConfigManager)
            .appConfig?.server?.webApiUrlV2 ?: "")
    }
}
