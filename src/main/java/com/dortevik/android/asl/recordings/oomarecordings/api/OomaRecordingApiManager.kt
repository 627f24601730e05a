/*
 * Wraps the recordings Retrofit service, which is built by the shared web helper with the base URL
 * and interceptors from ApiServiceDI. Its getRecordings returns a Result instead of throwing, and
 * getMediaUrl builds the direct link to a recording's audio.
 */
package com.dortevik.android.asl.recordings.oomarecordings.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.recordings.oomarecordings.models.OomaRecordingsResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OomaRecordingApiManager {
    private val di = ApiServiceDI()
    private val apiService = WebAPIHelper.getInstance().getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(OomaRecordingApi::class.java)

    suspend fun getRecordings(
        accountId: String?,
        userId: String?,
        key: String? = null,
        from: Long? = null,
        to: Long? = null
    ): Result<OomaRecordingsResponse> = withContext(Dispatchers.IO) {
        // The call runs on the IO dispatcher. Any exception thrown by the call, including HTTP
        // errors Retrofit raises, is mapped through ExceptionHandler into Result.Failure.
        try {
            Result.Success(apiService.getRecordings(accountId, userId, key, from, to))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * The path is appended straight after webUrl, so the base URL needs a trailing slash. The
     * access token is read at call time and placed in the query, so the link works only while that
     * token does.
     */
    fun getMediaUrl(accountId: String, userId:String, mediaId: String): String =
        "${di.webUrl}accounts/$accountId/users/$userId/recordings/$mediaId?accept=audio/mpeg&locale=en-US&access_token=${ApiTokenStore.getAccessToken()}"
}
