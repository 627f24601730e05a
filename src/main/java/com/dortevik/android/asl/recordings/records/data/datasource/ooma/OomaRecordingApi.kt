/*
 * Declares the Retrofit endpoint that returns one page of a user's interaction media records from
 * the ooma_cdrs path as an OomaRecordingsResponse.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.ooma

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface OomaRecordingApi {

    /**
     * The account and owner ids fill the path placeholders; the start key and the created range
     * are optional query values that default to null.
     */
    @GET(CDRS_ENDPOINT)
    suspend fun getRecordings(
        @Path(value = "account_id") accountId: String?,
        @Path(value = "owner_id") ownerId: String?,
        @Query(value = "start_key") key: String? = null,
        @Query(value = "created_from") from: Long? = null,
        @Query(value = "created_to") to: Long? = null
    ): OomaRecordingsResponse

    companion object {
        private const val CDRS_ENDPOINT =
            "accounts/{account_id}/users/{owner_id}/ooma_cdrs/interaction_media"
    }

}
