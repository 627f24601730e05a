package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject98
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20017
import com.dortevik.asl.main.mattermost.models.MMMarketplacePlugin
import com.dortevik.asl.main.mattermost.models.MMPluginManifest
import com.dortevik.asl.main.mattermost.models.MMPluginManifestWebapp
import com.dortevik.asl.main.mattermost.models.MMPluginStatus
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMSystem
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PluginsApi {

    /**
     * Get a list of inactive and active plugins installed on the server
     * @return [Call]<[MMInlineResponse20017]>
     */
    @GET("plugins")
    fun getPlugins(
    ): Call<MMInlineResponse20017>


    /**
     * Upload a plugin for installation.
     * @param plugin The plugin package to upload
     * @param force Should the plugin overwrite an already existing plugin with the same ID (optional)
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("plugins")
    fun uploadPlugin(
        @Part plugin: MultipartBody.Part,
        @Part(value = "force") force: String? = null
    ): Call<MMStatusOK>

    /**
     * Download a plugin from another location for installation.
     * @param pluginDownloadUrl The external location of the plugin
     * @param force Should the plugin overwrite an already existing plugin with the same ID (optional)
     * @return [Call]<[MMStatusOK]>
     */
    @POST("plugins/install_from_url")
    fun installPluginFromUrl(
        @Query("plugin_download_url") pluginDownloadUrl: String,
        @Query("force") force: String? = null
    ): Call<MMStatusOK>

    /**
     * Install a plugin from the marketplace.
     * @param mmInlineObject98 The identifier to the plugin from the marketplace.
     * @return [Call]<[MMPluginManifest]>
     */
    @POST("plugins/marketplace")
    fun installMarketplacePlugin(
        @Body mmInlineObject98: MMInlineObject98
    ): Call<MMPluginManifest>


    /**
     * Get a list of plugins from the marketplace.
     * @param page  (optional)
     * @param perPage  (optional)
     * @param filter  (optional)
     * @param serverVersion server_version overrides the server version used to get compatible plugins. (optional)
     * @param localOnly  (optional)
     * @return [Call]<[List]<[MMMarketplacePlugin]>>
     */
    @GET("plugins/marketplace")
    fun getMarketplacePlugins(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("filter") filter: String? = null,
        @Query("server_version") serverVersion: String? = null,
        @Query("local_only") localOnly: Boolean? = null
    ): Call<List<MMMarketplacePlugin>>


    /**
     * Get a value that indicates if the marketplace has been visited by System Console
     * @return [Call]<[MMSystem]>
     */
    @GET("plugins/marketplace/first_admin_visit")
    fun getMarketplaceVisitedByAdmin(
    ): Call<MMSystem>


    /**
     * Get a list of enabled plugins installed on the server
     * @return [Call]<[List]<[MMPluginManifestWebapp]>>
     */
    @GET("plugins/webapp")
    fun getWebappPlugins(
    ): Call<List<MMPluginManifestWebapp>>


    /**
     * Get the status for a list of plugins
     * @return [Call]<[List]<[MMPluginStatus]>>
     */
    @GET("plugins/statuses")
    fun getPluginStatuses(
    ): Call<List<MMPluginStatus>>


    /**
     * Enable a previously installed plugin
     * @param pluginId ID of a plugin
     * @return [Call]<[MMStatusOK]>
     */
    @POST("plugins/{plugin_id}/enable")
    fun enablePlugin(
        @Path("plugin_id") pluginId: String
    ): Call<MMStatusOK>


    /**
     * Disable a previously installed plugin
     * @param pluginId ID of a plugin
     * @return [Call]<[MMStatusOK]>
     */
    @POST("plugins/{plugin_id}/disable")
    fun disablePlugin(
        @Path("plugin_id") pluginId: String
    ): Call<MMStatusOK>


    /**
     * Remove a previously installed plugin from the server
     * @param pluginId ID of a plugin
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("plugins/{plugin_id}")
    fun removePlugin(
        @Path("plugin_id") pluginId: String
    ): Call<MMStatusOK>


}
