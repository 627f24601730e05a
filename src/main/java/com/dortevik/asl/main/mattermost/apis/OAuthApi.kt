package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject93
import com.dortevik.asl.main.mattermost.models.MMInlineObject94
import com.dortevik.asl.main.mattermost.models.MMOAuthApp
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Create and update send the app in the body and return the stored MMOAuthApp.
 * regenerateOAuthAppSecret is a POST with no body that also returns an MMOAuthApp. getOAuthAppInfo
 * and getOAuthApp take the same appId but hit different routes: .../info versus the bare id. The
 * paged lists drop null page and perPage from the query, so page = 0 and perPage = 20 send
 * "?page=0&per_page=20". userId and appId are percent-encoded into the path.
 */
interface OAuthApi {

    /**
     * Register an OAuth application with Mattermost.
     * @param mmInlineObject93 OAuthApp object that is being saved
     * @return [Call]<[MMOAuthApp]>
     */
    @POST("oauth/apps")
    fun createOAuthApp(
        @Body mmInlineObject93: MMInlineObject93
    ): Call<MMOAuthApp>


    /**
     * Get a list of all apps
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMOAuthApp]>>
     */
    @GET("oauth/apps")
    fun getOAuthApps(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMOAuthApp>>


    /**
     * Get a list of apps authorized by a user
     * @param userId The user GUID
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMOAuthApp]>>
     */
    @GET("users/{user_id}/oauth/apps/authorized")
    fun getAuthorizedOAuthAppsForUser(
        @Path("user_id") userId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMOAuthApp>>


    /**
     * Get information about an OAuth 2.0 application.
     * @param appId ID of the desired app.
     * @return [Call]<[MMOAuthApp]>
     */
    @GET("oauth/apps/{app_id}/info")
    fun getOAuthAppInfo(
        @Path("app_id") appId: String
    ): Call<MMOAuthApp>


    /**
     * Get an OAuth 2.0 application.
     * @param appId ID of the desired app.
     * @return [Call]<[MMOAuthApp]>
     */
    @GET("oauth/apps/{app_id}")
    fun getOAuthApp(
        @Path("app_id") appId: String
    ): Call<MMOAuthApp>


    /**
     * Update an OAuth 2.0 application.
     * @param appId ID of the desired app.
     * @param mmInlineObject94 OAuthApp object that is being saved.
     * @return [Call]<[MMOAuthApp]>
     */
    @PUT("oauth/apps/{app_id}")
    fun updateOAuthApp(
        @Path("app_id") appId: String,
        @Body mmInlineObject94: MMInlineObject94
    ): Call<MMOAuthApp>


    /**
     * Deletes an OAuth 2.0 application.
     * @param appId ID of the desired app.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("oauth/apps/{app_id}")
    fun deleteOAuthApp(
        @Path("app_id") appId: String
    ): Call<MMStatusOK>


    /**
     * Regenerates the client secret of an OAuth 2.0 application.
     * @param appId ID of the desired app.
     * @return [Call]<[MMOAuthApp]>
     */
    @POST("oauth/apps/{app_id}/regen_secret")
    fun regenerateOAuthAppSecret(
        @Path("app_id") appId: String
    ): Call<MMOAuthApp>


}
