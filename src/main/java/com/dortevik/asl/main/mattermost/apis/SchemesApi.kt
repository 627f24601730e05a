package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMChannel
import com.dortevik.asl.main.mattermost.models.MMInlineObject100
import com.dortevik.asl.main.mattermost.models.MMInlineObject101
import com.dortevik.asl.main.mattermost.models.MMScheme
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMTeam

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Scheme management plus the channels and teams that use a scheme. Retrofit leaves a query
 * parameter out of the URL when its value is null, so the null defaults let the server choose
 * scope and paging. For example, getSchemes(scope = "team", perPage = 50) requests
 * schemes?scope=team&per_page=50 with no page. Kotlin fills these defaults at the call site, so
 * Java callers must pass every argument. patchScheme uses PUT on a separate patch path, and its
 * body carries only the fields to change.
 */
interface SchemesApi {

    /**
     * Create a scheme
     * Create a new scheme.
     * @param mmInlineObject100 Scheme to create
     * @return [Call]<[MMScheme]>
     */
    @POST("schemes")
    fun createScheme(@Body mmInlineObject100: MMInlineObject100): Call<MMScheme>

    /**
     * Delete a scheme.
     * Delete a specific scheme based on the scheme_id string.
     * @param schemeId scheme GUID
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("schemes/{scheme_id}")
    fun deleteScheme(@Path("scheme_id") schemeId: String): Call<MMStatusOK>

    /**
     * Get the channels for a scheme.
     * Get a page of channels which use this scheme.
     * @param schemeId scheme GUID
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @return [Call]<[kotlin.collections.List<MMChannel>]>
     */
    @GET("schemes/{scheme_id}/channels")
    fun getChannelsForScheme(@Path("scheme_id") schemeId: String, @Query("page") page: kotlin.Long? = null, @Query("per_page") perPage: kotlin.Long? = null): Call<kotlin.collections.List<MMChannel>>

    /**
     * Get a scheme.
     * Get a single scheme.
     * @param schemeId scheme GUID
     * @return [Call]<[MMScheme]>
     */
    @GET("schemes/{scheme_id}")
    fun getScheme(@Path("scheme_id") schemeId: String): Call<MMScheme>

    /**
     * Get a page of schemes.
     * Get a list of schemes.
     * @param scope The scope of the schemes to fetch. (optional)
     * @param page The page to select. (optional)
     * @param perPage The number of schemes per page. (optional)
     * @return [Call]<[kotlin.collections.List<MMScheme>]>
     */
    @GET("schemes")
    fun getSchemes(@Query("scope") scope: kotlin.String? = null, @Query("page") page: kotlin.Long? = null, @Query("per_page") perPage: kotlin.Long? = null): Call<kotlin.collections.List<MMScheme>>

    /**
     * Get the teams for a scheme.
     * Get a page of teams which use this scheme.
     * @param schemeId scheme GUID
     * @param page The page to select. (optional)
     * @param perPage The number of teams per page. (optional)
     * @return [Call]<[kotlin.collections.List<MMTeam>]>
     */
    @GET("schemes/{scheme_id}/teams")
    fun getTeamsForScheme(@Path("scheme_id") schemeId: String, @Query("page") page: kotlin.Long? = null, @Query("per_page") perPage: kotlin.Long? = null): Call<kotlin.collections.List<MMTeam>>

    /**
     * Patch a scheme.
     * Partially update a scheme by providing only the fields you want to update.
     * @param schemeId scheme GUID
     * @param mmInlineObject101 Scheme patch
     * @return [Call]<[MMScheme]>
     */
    @PUT("schemes/{scheme_id}/patch")
    fun patchScheme(@Path("scheme_id") schemeId: String, @Body mmInlineObject101: MMInlineObject101): Call<MMScheme>

}
