/*
 * Retrofit interface for the messaging/ooma_media endpoints, with suspend calls that create a
 * media record, upload or stream back its raw and thumbnail bytes, and delete it. Every path is
 * built in the companion object from one base, so all calls hit the same resource tree. Each call
 * except the PUT fills a {media_id} segment and sends the localNumber query. Every call sends
 * Accept-Encoding: identity.
 */
package com.dortevik.android.asl.multimedia.impl.kazoo.api

import com.dortevik.android.asl.models.webapi.KazooMediaData
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

internal interface KazooMultimediaApi {
    @Headers("Accept-Encoding:identity")
    @GET(DOWNLOAD_MEDIA_FILE_FROM_KAZOO)
    @Streaming
    suspend fun downloadMediaFileFromKazoo(
            @Path(MEDIA_ID) mediaId: String,
            @Query(LOCAL_NUMBER) localNumber: String
    ): ResponseBody

    @Headers("Accept-Encoding:identity")
    @GET(DOWNLOAD_THUMBNAIL_FILE_FROM_KAZOO)
    @Streaming
    suspend fun downloadThumbnailFileFromKazoo(
            @Path(MEDIA_ID) mediaId: String,
            @Query(LOCAL_NUMBER) localNumber: String
    ): ResponseBody

    /**
     * PUT to the collection path, without an id. The JSON reply is parsed into KazooMediaData.
     */
    @Headers("Accept-Encoding:identity")
    @PUT(OOMA_MEDIA)
    suspend fun uploadMediaDataToKazoo(@Body mediaModel: KazooUploadMediaModel): KazooMediaData

    /**
     * Posts the raw file to the bare record path, the same path the delete call uses; only the
     * HTTP method differs.
     */
    @Headers("Accept-Encoding:identity")
    @POST(UPLOAD_MEDIA_FILE_TO_KAZOO)
    suspend fun uploadMediaFileToKazoo(
            @Path(MEDIA_ID) mediaId: String,
            @Query(LOCAL_NUMBER) localNumber: String,
            @Body file: RequestBody
    ): ResponseBody

    @Headers("Accept-Encoding:identity")
    @POST(UPLOAD_THUMBNAIL_FILE_TO_KAZOO)
    suspend fun uploadThumbnailFileToKazoo(
            @Path(MEDIA_ID) mediaId: String,
            @Query(LOCAL_NUMBER) localNumber: String,
            @Body file: RequestBody
    ): ResponseBody

    /**
     * Unlike the other calls, this returns no content the code reads beyond the ResponseBody.
     */
    @DELETE(OOMA_MEDIA_ID)
    @Headers("Accept-Encoding:identity")
    suspend fun deleteMediaFromKazoo(@Path(MEDIA_ID) mediaId: String,
                                     @Query(LOCAL_NUMBER) localNumber: String): ResponseBody

    /**
     * Paths are relative, so they resolve against the Retrofit base URL.
     */
    companion object {
        private const val MEDIA_ID = "media_id"
        private const val LOCAL_NUMBER = "localNumber"
        private const val MESSAGING = "messaging"
        private const val OOMA_MEDIA = "$MESSAGING/ooma_media"
        /**
         * With mediaId "abc", Retrofit expands this to messaging/ooma_media/abc.
         */
        private const val OOMA_MEDIA_ID = "$OOMA_MEDIA/{$MEDIA_ID}"
        private const val DOWNLOAD_MEDIA_FILE_FROM_KAZOO = "$OOMA_MEDIA_ID/raw"
        private const val DOWNLOAD_THUMBNAIL_FILE_FROM_KAZOO = "$OOMA_MEDIA_ID/thumb"
        private const val UPLOAD_MEDIA_FILE_TO_KAZOO = OOMA_MEDIA_ID
        /**
         * Identical to the thumbnail download path; GET reads the thumbnail and POST writes it.
         */
        private const val UPLOAD_THUMBNAIL_FILE_TO_KAZOO = "$OOMA_MEDIA_ID/thumb"
    }
}
