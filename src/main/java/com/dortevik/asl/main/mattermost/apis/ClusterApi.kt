package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMClusterInfo

import retrofit2.Call
import retrofit2.http.GET

/**
 * Relative route; returns an unexecuted Call whose non-2xx result has a null body.
 */
interface ClusterApi {

    /**
     * Get status of all configured cluster nodes
     *
     * @return Call&lt;List<MMClusterInfo>&gt;
     */
    @GET("cluster/status")
    fun getClusterStatus(): Call<List<MMClusterInfo>>
}
