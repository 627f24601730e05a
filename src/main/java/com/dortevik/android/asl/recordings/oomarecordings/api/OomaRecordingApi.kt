/*
 * Declares the Retrofit GET call that lists interaction media for an account and user. The path
 * placeholders are filled from accountId and ownerId, and null query arguments are left out of the
 * request. The endpoint is relative, so it is resolved against the Retrofit base URL.
 */
package com.dortevik.android.asl.recordings.oomarecordings.api

import com.dortevik.android.asl.recordings.oomarecordings.models.OomaRecordingsResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface OomaRecordingApi {

    @GET(CDRS_ENDPOINT)
    suspend fun getRecordings(
        @Path("account_id") accountId: String?,
        @Path("owner_id") ownerId: String?,
        @Query("start_key") key: String? = null,
        @Query("created_from") from: Long? = null,
        @Query("created_to") to: Long? = null,
    ): OomaRecordingsResponse

    companion object {
        private const val CDRS_ENDPOINT = "accounts/{account_id}/users/{owner_id}/ooma_cdrs/interaction_media"
    }
}
