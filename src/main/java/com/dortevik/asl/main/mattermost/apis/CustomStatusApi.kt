package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject29
import com.dortevik.asl.main.mattermost.models.MMInlineObject30
import com.dortevik.asl.main.mattermost.models.MMInlineObject31
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Custom Status
 *
 */
interface CustomStatusApi {
    /**
     * Delete a recent custom status
     * Delete a user&#39;s recent custom status
     */
    @POST("users/{user_id}/status/custom/recent/delete")
    fun postUserRecentCustomStatusDelete (@Path("user_id") userId: String, @Body mmInlineObject31: MMInlineObject31): Call<Unit>

    /**
     * Delete a recent custom status
     * Delete a user&#39;s recent custom status
     */
    @HTTP(method = "DELETE", path = "users/{user_id}/status/custom/recent", hasBody = true)
    fun removeRecentCustomStatus (@Path("user_id") userId: String, @Body mmInlineObject30: MMInlineObject30): Call<Unit>

    /**
     * Unset a custom status
     * Unset a custom status for a user
     */
    @DELETE("users/{user_id}/status/custom")
    fun unsetUserCustomStatus (@Path("user_id") userId: String): Call<Unit>

    /**
     * Set a custom status
     * Set a custom status for a user
     */
    @PUT("users/{user_id}/status/custom")
    fun updateUserCustomStatus (@Path("user_id") userId: String, @Body mmInlineObject29: MMInlineObject29): Call<Unit>
}
