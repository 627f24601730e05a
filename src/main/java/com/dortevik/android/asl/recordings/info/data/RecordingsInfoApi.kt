package com.dortevik.android.asl.recordings.info.data

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both calls are suspend functions. A non-2xx response is thrown as an exception rather than
 * returned.
 */
interface RecordingsInfoApi {

    /**
     * Get metadata and all info for the single recording by MEDIA_ID.
     *
     * Returns a JSON object that contains the top level data and the recording object.
     *
     * Format Example response:
     *    {
     *      "metadata": {...},
     *      "data": {...}
     *    }
     */
    @GET(RECORDING_MEDIA_INFO_ENDPOINT)
    suspend fun getRecordingMediaInfo(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Path(MEDIA_ID) filter: String,
    ) : RecordingMediaInfoResponse


    /**
     * Get ALL recordings metadata and info for the single cdrID.
     *
     * Returns a JSON object that contains the top level data and a list of recording objects.
     *
     * Format Example response:
     *    {
     *      "metadata: {...},
     *      "data": [{...},{...}]
     *      }
     */
    @GET(RECORDING_FULL_INFO_ENDPOINT)
    suspend fun getRecordingFullInfo(
        @Path("account_id") accountId: String,
        @Path("owner_id") ownerId: String,
        @Query(RECORD_ID) filterCdrId: String,
    ) : RecordingFullInfoResponse

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
     * The {media_id} placeholder must equal MEDIA_ID. RECORD_ID is appended as a query, giving for
     * example recordings?filter_cdr_id=abc.
     */
    companion object {

        private const val RECORDING_MEDIA_INFO_ENDPOINT =
            "accounts/{account_id}/users/{owner_id}/recordings/{media_id}"

        private const val RECORDING_FULL_INFO_ENDPOINT =
            "accounts/{account_id}/users/{owner_id}/recordings"

        private const val MEDIA_ID = "media_id"

        private const val RECORD_ID = "filter_cdr_id"
    }
}
