/*
 * Fetches a page of call records synchronously through CdrApi and converts it to the app-wide
 * CallLogsModel. Collaborating managers are looked up from ServiceManager on every access. The
 * Retrofit service is built once, at construction, against whatever server URL resolves at that
 * moment. Any failure becomes a Resource, and the public method reduces anything but a successful
 * one to null.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.ResponseHandler
import com.dortevik.android.asl.base.api.UserLogoutException
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInQueryInterceptor
import com.dortevik.android.asl.models.webapi.CallLogsModel

class CdrApiManager {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    @Suppress("DEPRECATION")
    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val serverUrl: String
        get() {
            // Prefers the current account's URL and falls back to the configured Kazoo server URL;
            // the result is empty if neither is set.
            var currentUrl = accountManager.currentAccount?.oomaUrl.orEmpty()
            if (currentUrl.isEmpty()) {
                currentUrl = appConfigManager.appConfig?.server?.kazoo?.url ?: ""
            }
            return currentUrl
        }

    private val apiService: CdrApi = WebAPIHelper.getInstance()
        .getRetrofit(serverUrl, ApiTokenInQueryInterceptor())
        .create(CdrApi::class.java)

    private val responseHandler = ResponseHandler()

    /**
     * Blocks on the network call, so it must not run on the main thread; returns null for missing
     * ids, an empty body or any failure.
     */
    fun getCallLogs(accountId: String?, ownerId: String?, nextStartKey: String?): CallLogsModel? {
        return getCallLogsResponse(accountId, ownerId, nextStartKey)
            .takeIf { it.isSuccess() }?.data?.let { KazooCallLogsModelMapper(it).map() }
    }

    private fun getCallLogsResponse(
        accountId: String?,
        ownerId: String?,
        nextStartKey: String?,
    ): Resource<KazooCallLogsModel> {
        return try {
            // Missing ids raise UserLogoutException, which the catch below hands to the response
            // handler like any other failure.
            if (accountId == null || ownerId == null)
                throw UserLogoutException()
            val response = apiService.getCallLogs(accountId, ownerId, nextStartKey).execute()
            val body = response.body() ?: return Resource.error("Error on fetching KazooUsersResponse", null)
            responseHandler.handleSuccess(body)
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }
}
