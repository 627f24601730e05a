package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMFileInfo
import com.dortevik.asl.main.mattermost.models.MMFileInfoList
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2009
import com.dortevik.asl.main.mattermost.models.MMInlineResponse201
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Files
 *
 */
interface FilesApi {
    /**
     * Get a file.
     * Gets a file that has been uploaded previously.
     */
    @GET("files/{file_id}")
    fun getFile (@Path("file_id") fileId: String): Call<Unit>

    /**
     * Gets a file&#39;s info.
     * Gets a file&#39;s info that has been uploaded previously.
     */
    @GET("files/{file_id}/info")
    fun getFileInfo (@Path("file_id") fileId: String): Call<MMFileInfo>

    /**
     * Get a public link for a file
     * Gets a public link for a file that has been uploaded previously.
     */
    @GET("files/{file_id}/link")
    fun getFileLink (@Path("file_id") fileId: String): Call<MMInlineResponse2009>

    /**
     * Gets a file&#39;s preview.
     * Gets a file&#39;s preview.
     */
    @GET("files/{file_id}/preview")
    fun getFilePreview (@Path("file_id") fileId: String): Call<Unit>

    /**
     * Get a public file.
     * Gets a public file that has been exported to public folder.
     */
    @GET("files/{file_id}/public")
    fun getFilePublic (@Path("file_id") fileId: String, @Query("h") h: String): Call<Unit>

    /**
     * Gets a file&#39;s thumbnail.
     * Gets a file&#39;s thumbnail.
     */
    @GET("files/{file_id}/thumbnail")
    fun getFileThumbnail (@Path("file_id") fileId: String): Call<Unit>

    /**
     * Search a team&#39;s files
     * Search and return the files that match the given search parameters.
     */
    @Multipart
    @POST("teams/{team_id}/files/search")
    fun searchFiles (@Path("team_id") teamId: String, @Part("terms") terms: String, @Part("is_or_search") isOrSearch: Boolean, @Part("time_zone_offset") timeZoneOffset: Long?  =  0L, @Part("include_deleted_channels") includeDeletedChannels: Boolean? = null, @Part("page") page: Long?  =  0L, @Part("per_page") perPage: Long?  =  60L): Call<MMFileInfoList>

    /**
     * Upload a file
     * Uploads a file that can later be attached to a post.  This will use multipart/form-data encoding.
     */
    @Multipart
    @POST("files")
    fun uploadFile (@Query("channel_id") channelId: String? = null, @Query("filename") filename: String? = null, @Part channelId2: MultipartBody.Part? = null, @Part clientIds: MultipartBody.Part? = null, @Part files: MultipartBody.Part? = null): Call<MMInlineResponse201>
}
