/*
 * Declares the Retrofit endpoints for greeting media and voicemail box greetings as suspend calls
 * whose relative paths resolve against the proxy's base URL. The templates in the companion are
 * filled from the @Path arguments. Media metadata, raw audio and text-to-speech greetings live
 * under the account's media collection, while assignment and lookup go through the voicemail box
 * resource.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api

import com.dortevik.android.asl.voicemail.greetings.data.api.models.CurrentGreetingResponse
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingDescription
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMediaData
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMetadataRequest
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingsResponse
import com.dortevik.android.asl.voicemail.greetings.data.api.models.TtsRequest
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface GreetingsApi {

    companion object {
        /**
         * These are private const values so they can be used as annotation arguments below.
         */
        private const val MEDIA_PATH = "accounts/{account_id}/media"
        private const val MEDIA_FILE_PATH = "accounts/{account_id}/media/{media_id}"
        private const val MEDIA_FILE_RAW_PATH = "accounts/{account_id}/media/{media_id}/raw"
        private const val VMBOXID_PATH = "accounts/{account_id}/vmboxes/{vmbox_id}/"
        private const val FOR_USER = "for_user"
        private const val VMBOX_ID = "vmbox_id"
        private const val MEDIA_ID = "media_id"
        private const val PAGE_SIZE = "page_size"
        /**
         * Sent as a string query value, so each greetings page asks for 20 items unless the caller
         * passes another size.
         */
        private const val PAGE_SIZE_COUNT = "20"
        private const val START_KEY = "start_key"
    }

    /**
     * Retrofit leaves out null query values, so a null nextStartKey sends no start_key.
     */
    @GET(MEDIA_PATH)
    suspend fun getGreetings(
        @Path("account_id") accountId: String?,
        @Query(FOR_USER) ownerId: String?,
        @Query(PAGE_SIZE) size: String = PAGE_SIZE_COUNT,
        @Query(START_KEY) nextStartKey: String? = null,
    ): GreetingsResponse

    @Streaming
    @GET(MEDIA_FILE_RAW_PATH)
    suspend fun getMediaFile(
        @Path("account_id") accountId: String?,
        @Path("media_id") mediaId: String?
    ): ResponseBody

    /**
     * createMetadata and createTts share this PUT on the media collection, and only the body type
     * differs.
     */
    @PUT(MEDIA_PATH)
    suspend fun createMetadata(
        @Path("account_id") accountId: String?,
        @Body metadata: GreetingMetadataRequest?
    ): GreetingDescription

    /**
     * Raw bytes are posted to the same /raw path that getMediaFile streams from, with the
     * Content-Type chosen by the caller.
     */
    @POST(MEDIA_FILE_RAW_PATH)
    suspend fun uploadMediaFile(
        @Path("account_id") accountId: String?,
        @Path("media_id") mediaId: String?,
        @Header("Content-Type") contentType: String?,
        @Body requestBody: RequestBody?
    ): GreetingDescription

    @PUT(MEDIA_PATH)
    suspend fun createTts(
        @Path("account_id") accountId: String?,
        @Body tts: TtsRequest?
    ): GreetingDescription

    /**
     * An update posts to the single media item, not to the collection used when the greeting is
     * created.
     */
    @POST(MEDIA_FILE_PATH)
    suspend fun updateTts(
        @Path("account_id") accountId: String?,
        @Path("media_id") mediaId: String?,
        @Body tts: TtsRequest?
    ): GreetingDescription

    /**
     * This is a partial update of the voicemail box, and it returns the same type that getGreeting
     * reads.
     */
    @PATCH(VMBOXID_PATH)
    suspend fun assignGreeting(
        @Path("account_id") accountId: String?,
        @Path("vmbox_id") vmBoxId: String?,
        @Body greeting: GreetingMediaData?
    ): CurrentGreetingResponse

    @DELETE(MEDIA_FILE_PATH)
    suspend fun deleteGreeting(
        @Path("account_id") accountId: String?,
        @Path("media_id") mediaId: String?
    ): ResponseBody

    @GET(VMBOXID_PATH)
    suspend fun getGreeting(
        @Path("account_id") accountId: String?,
        @Path("vmbox_id") vmBoxId: String?
    ): CurrentGreetingResponse

    @GET(MEDIA_FILE_PATH)
    suspend fun getMediaMetadata(
        @Path("account_id") accountId: String?,
        @Path("media_id") mediaId: String?,
    ): GreetingDescription
}
