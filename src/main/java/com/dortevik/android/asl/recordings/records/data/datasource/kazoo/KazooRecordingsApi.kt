/*
 * Retrofit endpoint that lists a user's recordings under an account; the optional start key and
 * created_from/created_to bounds become query parameters, and Retrofit leaves out any that are
 * null.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.kazoo

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface KazooRecordingsApi {

    @GET(CDRS_ENDPOINT)
    suspend fun getRecordings(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Query("start_key") key: String? = null,
        @Query("created_from") from: Long? = null,
        @Query("created_to") to: Long? = null
    ): KazooRecordingsResponse

    companion object {
        private const val CDRS_ENDPOINT = "accounts/{account_id}/users/{owner_id}/recordings"
    }
}
