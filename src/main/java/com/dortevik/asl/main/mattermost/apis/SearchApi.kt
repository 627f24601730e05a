package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMFileInfoList

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * File search sends its arguments as multipart form parts, not as query parameters. Retrofit skips
 * a part whose value is null. That means time_zone_offset 0, page 0 and per_page 60 are always
 * sent unless the caller passes null, while include_deleted_channels is left out by default. For
 * example, searchFiles(id, "report", false) sends five parts.
 */
interface SearchApi {

    /**
     * Search files
     * 
     * @param teamId The ID of the team to get the file results for
     * @param terms The terms to search for in the file content
     * @param isOrSearch Set to true to perform an \&quot;Or Search\&quot;, which returns results that have any of the search terms. Set to false to perform an \&quot;And Search\&quot;, which returns results that have all of the search terms
     * @param timeZoneOffset Offset from UTC of user timezone for date searches (optional, default to 0)
     * @param includeDeletedChannels Set to true to include file results from deleted channels (optional)
     * @param page The page to select, default is 0 (optional, default to 0)
     * @param perPage number of files to return per page, default is 60 (optional, default to 60)
     * @return [Call]<[MMFileInfoList]>
     */
    @Multipart
    @POST("teams/{team_id}/files/search")
    fun searchFiles(@Path("team_id") teamId: String, @Part("terms") terms: String, @Part("is_or_search") isOrSearch: Boolean, @Part("time_zone_offset") timeZoneOffset: kotlin.Long? = 0L, @Part("include_deleted_channels") includeDeletedChannels: kotlin.Boolean? = null, @Part("page") page: kotlin.Long? = 0L, @Part("per_page") perPage: kotlin.Long? = 60L): Call<MMFileInfoList>

}
