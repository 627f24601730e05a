/*
 * A bodyless Retrofit POST whose relative path resolves against the base URL, with the reply
 * parsed as MMStatusOK.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.POST

interface BleveApi {
    /**
     * 
     * Purge all Bleve indexes.
     *
     * @return Call<MMStatusOK>
     */
    @POST("bleve/purge_indexes")
    fun purgeBleveIndexes(): Call<MMStatusOK>
}
