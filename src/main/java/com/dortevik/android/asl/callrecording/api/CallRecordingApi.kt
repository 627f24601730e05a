/*
 * Declares a Retrofit endpoint that posts a recording command for one call, with the account and
 * call IDs filling the path placeholders.
 */
package com.dortevik.android.asl.callrecording.api

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CallRecordingApi {

    @POST(CALL_RECORDING)
    suspend fun postCallRecording(@Path(value = "account_id") accountId: String,
                                  @Path(value = CALL_ID) callId: String,
                                  @Body postModel: CallRecordingPostModel): ResponseBody

    companion object {
        private const val CALL_RECORDING = "accounts/{account_id}/channels/{call_id}"
        private const val CALL_ID = "call_id"
    }
}
