package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.POST

/**
 * Elasticsearch
 *
 */
interface ElasticsearchApi {
    /**
     * Purge all Elasticsearch indexes
     * Purge all Elasticsearch indexes.
     */
    @POST("elasticsearch/purge_indexes")
    fun purgeElasticsearchIndexes (): Call<MMStatusOK>

    /**
     * Test Elasticsearch configuration
     * Test the current Elasticsearch configuration to see if it can connect to an Elasticsearch instance
     */
    @POST("elasticsearch/test")
    fun testElasticsearch (): Call<MMStatusOK>
}
