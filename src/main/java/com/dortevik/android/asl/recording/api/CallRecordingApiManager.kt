/*
 * Wraps the Retrofit recording service so callers get a Resource instead of raw responses or
 * exceptions. The service is built once per instance from the base URL and interceptors of
 * ApiServiceDI. Both suspend calls check the ids first and route every outcome, success or
 * exception, through one ResponseHandler. getMediaUrl only builds a URL string and sends no
 * request.
 */
package com.dortevik.android.asl.recording.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.ResponseHandler
import com.dortevik.android.asl.base.api.UserLogoutException
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.recording.dto.CdrsResponse
import com.dortevik.android.asl.recording.dto.RecordingInfoResponse

class CallRecordingApiManager {
    private val di = ApiServiceDI()
    private val apiService = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(CallRecordingApi::class.java)

    private val responseHandler = ResponseHandler()

    suspend fun getCdrs(
        accountId: String?,
        userId: String?,
        key: String? = null,
        from: Long? = null,
        to: Long? = null,
    ): Resource<CdrsResponse> =
        try {
            // A missing account or user id is raised as UserLogoutException inside the try, so it
            // reaches handleException the same way a network error would.
            if (accountId != null && userId != null) {
                responseHandler.handleSuccess(
                    apiService.getCdrs(
                        accountId = accountId,
                        ownerId = userId,
                        key = key,
                        from = from,
                        to = to,
                    ),
                )
            } else {
                throw UserLogoutException()
            }
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }

    suspend fun getRecordingInfo(accountId: String?, userId: String?, mediaId: String?): Resource<RecordingInfoResponse> =
        try {
            if (accountId != null && userId != null) {
                responseHandler.handleSuccess(apiService.getRecordingInfo(accountId, userId, mediaId))
            } else {
                throw UserLogoutException()
            }
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }

    /**
     * Mirrors the API's recording path but asks for audio/mpeg and appends the access token as a
     * query parameter. The token is read from ApiTokenStore each time the URL is built.
     */
    fun getMediaUrl(accountId: String?, userId: String?, mediaId: String) = "${di.webUrl}accounts/$accountId/users/$userId/recordings/$mediaId?accept=audio/mpeg&locale=en-US&access_token=${ApiTokenStore.getAccessToken()}"
}
