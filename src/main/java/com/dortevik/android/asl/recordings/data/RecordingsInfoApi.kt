/*
 * Declares the Retrofit calls for recording details under a user's recordings path. One fetches a
 * single recording's media info by media id in the path. The other queries the collection,
 * filtered by a record id.
 */
package com.dortevik.android.asl.recordings.data

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RecordingsInfoApi {

    @GET(RECORDING_MEDIA_INFO_ENDPOINT)
    suspend fun getRecordingMediaInfo(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Path(MEDIA_ID) filter: String
    ): RecordingMediaInfoResponse

    @GET(RECORDING_FULL_INFO_ENDPOINT)
    suspend fun getRecordingFullInfo(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Query(RECORD_ID) filterCdrId: String
    ): RecordingFullInfoResponse

    private companion object {
        private const val MEDIA_ID = "media_id"
        private const val RECORD_ID = "filter_cdr_id"
        private const val RECORDING_MEDIA_INFO_ENDPOINT =
            "accounts/{account_id}/users/{owner_id}/recordings/{$MEDIA_ID}"
        private const val RECORDING_FULL_INFO_ENDPOINT =
            "accounts/{account_id}/users/{owner_id}/recordings"
    }
}
