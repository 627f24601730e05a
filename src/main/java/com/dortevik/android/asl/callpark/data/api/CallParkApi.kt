/*
 * Declares a Retrofit endpoint that GETs one account's parked calls and decodes the reply into
 * CallParkResponse.
 */
package com.dortevik.android.asl.callpark.data.api

import com.dortevik.android.asl.callpark.data.api.model.CallParkResponse

import retrofit2.http.GET
import retrofit2.http.Path

interface CallParkApi {
    @GET(CALL_PARK)
    suspend fun getCallPark(@Path("account_id") accountId: String): CallParkResponse
    companion object {
        private const val CALL_PARK = "accounts/{account_id}/parked_calls"
    }
}
