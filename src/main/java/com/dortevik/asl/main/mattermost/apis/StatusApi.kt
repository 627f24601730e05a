package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject28
import com.dortevik.asl.main.mattermost.models.MMStatus

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Status calls for one user or many. getUserStatus and updateUserStatus share one path and differ
 * by GET versus PUT. The batch lookup posts the list of user ids as a JSON body, so the ids never
 * appear in the URL.
 */
interface StatusApi {

    /**
     * Get a user&#39;s status
     * Get a user&#39;s status by providing a user id.
     * @param userId User GUID
     * @return [Call]<[MMStatus]>
     */
    @GET("users/{user_id}/status")
    fun getUserStatus(@Path("user_id") userId: String): Call<MMStatus>

    /**
     * Get user statuses by id
     * Get a list of users statuses by providing a list of user ids.
     * @param requestBody User GUIDs
     * @return [Call]<[kotlin.collections.List<MMStatus>]>
     */
    @POST("users/status/ids")
    fun getUsersStatusesByIds(@Body requestBody: kotlin.collections.List<String>): Call<kotlin.collections.List<MMStatus>>

    /**
     * Update a user&#39;s status
     * Update a user&#39;s status by providing a user id.
     * @param userId User GUID
     * @param mmInlineObject28 User status object
     * @return [Call]<[MMStatus]>
     */
    @PUT("users/{user_id}/status")
    fun updateUserStatus(@Path("user_id") userId: String, @Body mmInlineObject28: MMInlineObject28): Call<MMStatus>

}
