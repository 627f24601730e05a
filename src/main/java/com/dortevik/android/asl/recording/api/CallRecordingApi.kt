/*
 * Declares the Retrofit endpoints for a user's call records and recording details, with the
 * account and owner ids filled into the URL path.
 */
package com.dortevik.android.asl.recording.api

import com.dortevik.android.asl.recording.dto.CdrsResponse
import com.dortevik.android.asl.recording.dto.RecordingInfoResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CallRecordingApi {

    /**
     * Retrofit leaves out query parameters whose value is null, so the default nulls request the
     * first page with no date range.
     */
    @GET(CDRS_ENDPOINT)
    suspend fun getCdrs(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Query("start_key") key: String? = null,
        @Query(CREATED_FROM) from: Long? = null,
        @Query(CREATED_TO) to: Long? = null,
    ): CdrsResponse

    /**
     * The filter argument fills the media_id path segment.
     */
    @GET(RECORDING_INFO_ENDPOINT)
    suspend fun getRecordingInfo(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Path(MEDIA_ID) filter: String?,
    ): RecordingInfoResponse

    companion object {
        private const val CDRS_ENDPOINT = "accounts/{account_id}/users/{owner_id}/ooma_cdrs/interaction_media"
        private const val RECORDING_INFO_ENDPOINT = "accounts/{account_id}/users/{owner_id}/recordings/{media_id}"

        private const val MEDIA_ID = "media_id"
        private const val CREATED_FROM = "created_from"
        private const val CREATED_TO = "created_to"
    }
}
