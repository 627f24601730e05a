package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMRemoteClusterInfo
import com.dortevik.asl.main.mattermost.models.MMSharedChannel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both calls put their id in the path. On getAllSharedChannels, null page and per_page are left
 * out of the URL, so server paging defaults apply.
 */
interface SharedChannelsApi {

    /**
     * Get All Shared Channels
     * 
     * @param teamId Team GUID
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @return [Call]<[kotlin.collections.List<MMSharedChannel>]>
     */
    @GET("sharedchannels/{team_id}")
    fun getAllSharedChannels(@Path("team_id") teamId: String, @Query("page") page: kotlin.Long? = null, @Query("per_page") perPage: kotlin.Long? = null): Call<kotlin.collections.List<MMSharedChannel>>

    /**
     * Get Remote Cluster Information
     * 
     * @param remoteId Remote id
     * @return [Call]<[MMRemoteClusterInfo]>
     */
    @GET("sharedchannels/remote_info/{remote_id}")
    fun getRemoteClusterInfo(@Path("remote_id") remoteId: String): Call<MMRemoteClusterInfo>

}
