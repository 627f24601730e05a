package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMBot
import com.dortevik.asl.main.mattermost.models.MMInlineObject105
import com.dortevik.asl.main.mattermost.models.MMInlineObject106
import com.dortevik.asl.main.mattermost.models.MMInlineObject108
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface BotsApi {
    /**
     * 
     * Assign a bot to a user.
     *
     * @param botUserId Bot user GUID
     * @param userId User GUID
     * @return Call<MMBot>
     */
    @POST("bots/{bot_user_id}/assign/{user_id}")
    fun assignBot(@Path("bot_user_id") botUserId: String, @Path("user_id") userId: String): Call<MMBot>

    /**
     * 
     * Convert a bot in an user.
     *
     * @param botUserId Bot user GUID
     * @param body The user data for the new user.
     * @param setSystemAdmin Set to &#x60;true&#x60; to set the user as a system admin. (optional)
     * @return Call<MMStatusOK>
     */
    @POST("bots/{bot_user_id}/convert_to_user")
    fun convertBotToUser(@Path("bot_user_id") botUserId: String, @Body body: MMInlineObject108, @Query("set_system_admin") setSystemAdmin: Boolean? = null): Call<MMStatusOK>

    /**
     * 
     * Convert a user to be a bot account.
     *
     * @param userId User GUID
     * @return Call<MMStatusOK>
     */
    @POST("users/{user_id}/convert_to_bot")
    fun convertUserToBot(@Path("user_id") userId: String): Call<MMStatusOK>

    /**
     * 
     * Create a new bot account on the system.
     *
     * @param body Bot to be created
     * @return Call<MMBot>
     */
    @POST("bots")
    fun createBot(@Body body: MMInlineObject105): Call<MMBot>

    /**
     * 
     * The bot icon image will be removed.
     *
     * @param botUserId Bot user GUID
     * @return Call<MMStatusOK>
     */
    @DELETE("bots/{bot_user_id}/icon")
    fun deleteBotIconImage(@Path("bot_user_id") botUserId: String): Call<MMStatusOK>

    /**
     * 
     * Disable the bot, else returns an error.
     *
     * @param botUserId Bot user GUID
     * @return Call<MMBot>
     */
    @POST("bots/{bot_user_id}/disable")
    fun disableBot(@Path("bot_user_id") botUserId: String): Call<MMBot>

    /**
     * 
     * Enable the bot, else returns an error.
     *
     * @param botUserId Bot user GUID
     * @return Call<MMBot>
     */
    @POST("bots/{bot_user_id}/enable")
    fun enableBot(@Path("bot_user_id") botUserId: String): Call<MMBot>

    /**
     * 
     * Get a bot specified by its user ID.
     *
     * @param botUserId Bot user GUID
     * @param includeDeleted Set to \&quot;true\&quot; to include inactive bot accounts. (optional)
     * @return Call<MMBot>
     */
    @GET("bots/{bot_user_id}")
    fun getBot(@Path("bot_user_id") botUserId: String, @Query("include_deleted") includeDeleted: Boolean? = null): Call<MMBot>

    /**
     * 
     * Gets the user&#39;s bot icon image.
     *
     * @param botUserId Bot user GUID
     * @return Call<Unit>
     */
    @GET("bots/{bot_user_id}/icon")
    fun getBotIconImage(@Path("bot_user_id") botUserId: String): Call<Unit>

    /**
     * 
     * Get a page of a list of bots.
     *
     * @param page The page to select. (optional)
     * @param perPage The number of bots per page. (optional)
     * @param includeDeleted Set to &#x60;true&#x60; to include inactive bot accounts. (optional)
     * @param onlyOrphaned Set to &#x60;true&#x60; to only return orphaned bot accounts. (optional)
     * @return Call<List<MMBot>>
     */
    @GET("bots")
    fun getBots(@Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("include_deleted") includeDeleted: Boolean? = null, @Query("only_orphaned") onlyOrphaned: Boolean? = null): Call<List<MMBot>>

    /**
     * 
     * Partially update a bot by providing only the fields you want to update.
     *
     * @param botUserId Bot user GUID
     * @param body Bot to be update
     * @return Call<MMBot>
     */
    @PUT("bots/{bot_user_id}")
    fun patchBot(@Path("bot_user_id") botUserId: String, @Body body: MMInlineObject106): Call<MMBot>

    /**
     * 
     * Sets a bot icon image.
     *
     * @param botUserId Bot user GUID
     * @param image The bot icon image to be uploaded
     * @return Call<MMStatusOK>
     */
    @Multipart
    @POST("bots/{bot_user_id}/icon")
    fun setBotIconImage(@Path("bot_user_id") botUserId: String, @Part image: MultipartBody.Part): Call<MMStatusOK>
}
