/*
 * Starts and stops recording of a call by posting a start or stop model to the same recording
 * endpoint, keyed by account and call id. Any exception becomes Result.Failure via
 * ExceptionHandler instead of propagating, so callers branch on the Result.
 */
package com.dortevik.android.asl.callrecording

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callrecording.api.CallRecordingApi
import com.dortevik.android.asl.callrecording.api.CallRecordingPostModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper

class CallRecordingRepository {
    private val di = ApiServiceDI()
    /**
     * Built once per repository instance from the ApiServiceDI base URL and interceptors, then
     * shared by both calls.
     */
    private val apiService = WebAPIHelper.getInstance()
        .getRetrofit(
            di.webUrl,
            di.interceptors.toTypedArray()
        ).create(CallRecordingApi::class.java)

    suspend fun startCallRecording(accountId: String, callId: String): Result<Unit> {
        return try {
            val model = CallRecordingPostModel.createStartModel()
            apiService.postCallRecording(accountId, callId, model)
            // Success carries no value: the POST completing without throwing is the only check.
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun stopCallRecording(accountId: String, callId: String): Result<Unit> {
        return try {
            val model = CallRecordingPostModel.createStopRecordModel()
            apiService.postCallRecording(accountId, callId, model)
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

}
