/*
 * Declares the incoming and outgoing webhook endpoints as a Retrofit service interface in the same
 * pattern: each call yields a one-shot Call built from the annotation's verb and relative path.
 * Incoming and outgoing hooks each have create, read, list, update and delete calls under separate
 * hooks/incoming and hooks/outgoing paths keyed by hook_id, and the list filters go out as
 * optional query parameters.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMIncomingWebhook
import com.dortevik.asl.main.mattermost.models.MMInlineObject75
import com.dortevik.asl.main.mattermost.models.MMInlineObject76
import com.dortevik.asl.main.mattermost.models.MMInlineObject77
import com.dortevik.asl.main.mattermost.models.MMInlineObject78
import com.dortevik.asl.main.mattermost.models.MMOutgoingWebhook
import com.dortevik.asl.main.mattermost.models.MMStatusOK

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface WebhooksApi {

    @POST("hooks/incoming")
    fun createIncomingWebhook(
        @Body mmInlineObject75: MMInlineObject75,
    ): Call<MMIncomingWebhook>

    @POST("hooks/outgoing")
    fun createOutgoingWebhook(
        @Body mmInlineObject77: MMInlineObject77,
    ): Call<MMOutgoingWebhook>

    @DELETE("hooks/incoming/{hook_id}")
    fun deleteIncomingWebhook(
        @Path("hook_id") hookId: String,
    ): Call<MMStatusOK>

    @DELETE("hooks/outgoing/{hook_id}")
    fun deleteOutgoingWebhook(
        @Path("hook_id") hookId: String,
    ): Call<MMStatusOK>

    @GET("hooks/incoming/{hook_id}")
    fun getIncomingWebhook(
        @Path("hook_id") hookId: String,
    ): Call<MMIncomingWebhook>

    /**
     * page, per_page and team_id are each omitted when null, so passing only page = 1 gives
     * hooks/incoming?page=1.
     */
    @GET("hooks/incoming")
    fun getIncomingWebhooks(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("team_id") teamId: String? = null,
    ): Call<List<MMIncomingWebhook>>

    @GET("hooks/outgoing/{hook_id}")
    fun getOutgoingWebhook(
        @Path("hook_id") hookId: String,
    ): Call<MMOutgoingWebhook>

    /**
     * Besides the filters of the incoming listing, this one has channel_id, which is likewise sent
     * only when non-null.
     */
    @GET("hooks/outgoing")
    fun getOutgoingWebhooks(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("team_id") teamId: String? = null,
        @Query("channel_id") channelId: String? = null,
    ): Call<List<MMOutgoingWebhook>>

    /**
     * Only outgoing hooks have a token regeneration call; it sends no body and returns a status.
     */
    @POST("hooks/outgoing/{hook_id}/regen_token")
    fun regenOutgoingHookToken(
        @Path("hook_id") hookId: String,
    ): Call<MMStatusOK>

    /**
     * Updates send the hook id both in the path and, depending on the model, possibly in the body,
     * so the path value is what selects the hook.
     */
    @PUT("hooks/incoming/{hook_id}")
    fun updateIncomingWebhook(
        @Path("hook_id") hookId: String,
        @Body mmInlineObject76: MMInlineObject76,
    ): Call<MMIncomingWebhook>

    @PUT("hooks/outgoing/{hook_id}")
    fun updateOutgoingWebhook(
        @Path("hook_id") hookId: String,
        @Body mmInlineObject78: MMInlineObject78,
    ): Call<MMOutgoingWebhook>
}
