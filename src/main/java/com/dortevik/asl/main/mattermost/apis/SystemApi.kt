package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMAudit
import com.dortevik.asl.main.mattermost.models.MMConfig
import com.dortevik.asl.main.mattermost.models.MMEnvironmentConfig
import com.dortevik.asl.main.mattermost.models.MMInlineObject67
import com.dortevik.asl.main.mattermost.models.MMInlineObject68
import com.dortevik.asl.main.mattermost.models.MMInlineObject70
import com.dortevik.asl.main.mattermost.models.MMInlineObject71
import com.dortevik.asl.main.mattermost.models.MMInlineObject72
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20010
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20011
import com.dortevik.asl.main.mattermost.models.MMIntegrityCheckResult
import com.dortevik.asl.main.mattermost.models.MMLicenseRenewalLink
import com.dortevik.asl.main.mattermost.models.MMNotice
import com.dortevik.asl.main.mattermost.models.MMPushNotification
import com.dortevik.asl.main.mattermost.models.MMServerBusy
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMSystem
import com.dortevik.asl.main.mattermost.models.MMSystemStatusResponse

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.ResponseBody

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

interface SystemApi {

    /**
     * Check integrity of the data on the system
     * Check integrity of the data on the system
     * @return [Call]<[kotlin.collections.List<MMIntegrityCheckResult>]>
     */
    @POST("integrity")
    fun checkIntegrity(): Call<kotlin.collections.List<MMIntegrityCheckResult>>

    /**
     * Clear a server busy state
     * Clear a server busy state
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("server_busy")
    fun clearServerBusy(): Call<MMStatusOK>

    /**
     * Recycle database connections
     * Recycle database connections closing any existing connections and opening new ones.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("database/recycle")
    fun databaseRecycle(): Call<MMStatusOK>

    /**
     * Generates and downloads a zip file of log data
     * Generates and downloads a zip file with support data.
     * @return [Call]<[Unit]>
     */
    @GET("system/support_packet")
    fun generateSupportPacket(): Call<Unit>

    /**
     * A basic endpoint for testing Analytics data
     * A basic endpoint for testing Analytics data
     * @param name The name of the configured file (optional)
     * @param teamId Restrict to analytics for a specific team. (optional)
     * @return [Call]<[Unit]>
     */
    @GET("analytics/old")
    fun getAnalyticsOld(@Query("name") name: kotlin.String? = null, @Query("team_id") teamId: kotlin.String? = null): Call<Unit>

    /**
     * Get server audits
     * Get server audits
     * @param page The page to select. (optional)
     * @param perPage The number of audits per page. (optional)
     * @return [Call]<[kotlin.collections.List<MMAudit>]>
     */
    @GET("audits")
    fun getAudits(@Query("page") page: kotlin.Long? = null, @Query("per_page") perPage: kotlin.Long? = null): Call<kotlin.collections.List<MMAudit>>

    /**
     * Gets the configuration for the client
     * Get the configuration for the client.
     * @param format The format of the client configuration response.
     * @return [Call]<[Unit]>
     */
    @GET("config/client")
    fun getClientConfig(@Query("format") format: kotlin.String): Call<Unit>

    /**
     * Gets a sanitized subset of the current server's license in client format
     * Get a subset of the server license used for the client.
     * @param format The format of the license response.
     * @return [Call]<[Unit]>
     */
    @GET("license/client")
    fun getClientLicense(@Query("format") format: kotlin.String): Call<Unit>

    /**
     * Get the system&#39;s configuration
     * Get the current configuration file on the system.
     * @return [Call]<[MMConfig]>
     */
    @GET("config")
    fun getConfig(): Call<MMConfig>

    /**
     * Get environment variable config settings
     * Gets boolean values for environment variable config settings. The boolean value represents whether or not the config value is set by an environment variable.
     * @return [Call]<[MMEnvironmentConfig]>
     */
    @GET("config/environment")
    fun getEnvironmentConfig(): Call<MMEnvironmentConfig>

    /**
     * Returns a proxied image
     * Returns a proxied image.
     * @return [Call]<[okhttp3.ResponseBody]>
     */
    @GET("image")
    fun getImageByUrl(): Call<ResponseBody>

    /**
     * Get logs
     * Get the most recent server log entries.
     * @param page The page to select. (optional)
     * @param logsPerPage The number of logs per page. (optional)
     * @return [Call]<[kotlin.collections.List<kotlin.String>]>
     */
    @GET("logs")
    fun getLogs(@Query("page") page: kotlin.Long? = null, @Query("logs_per_page") logsPerPage: kotlin.String? = null): Call<kotlin.collections.List<String>>

    /**
     * Get notices
     * Get notices
     * @param teamId Team GUID
     * @param clientVersion Client&#39;s version
     * @param client Platform client type
     * @param locale User&#39;s locale
     * @return [Call]<[kotlin.collections.List<MMNotice>]>
     */
    @GET("system/notices/{teamId}")
    fun getNotices(@Path("teamId") teamId: kotlin.String, @Query("clientVersion") clientVersion: kotlin.String, @Query("client") client: kotlin.String, @Query("locale") locale: kotlin.String? = null): Call<kotlin.collections.List<MMNotice>>

    /**
     * Get basic system status information
     * Returns basic system status information.
     * @param getServerStatus Check if the server status is healthy and return obtained state. (optional)
     * @return [Call]<[MMSystemStatusResponse]>
     */
    @GET("system/ping")
    fun getPing(@Query("get_server_status") getServerStatus: kotlin.Boolean? = null): Call<MMSystemStatusResponse>

    /**
     * Get redirect location object
     * Get the redirect location that is having the current Mattermost instance
     * @param url URL to get the redirect location
     * @return [Call]<[MMInlineResponse20010]>
     */
    @GET("redirect_location")
    fun getRedirectLocation(@Query("url") url: kotlin.String): Call<MMInlineResponse20010>

    /**
     * Allows you to get the time till the server is busy
     * Allows you to get the time till the server is busy
     * @return [Call]<[MMServerBusy]>
     */
    @GET("server_busy")
    fun getServerBusyExpires(): Call<MMServerBusy>

    /**
     * Get list of supported Timezones
     * Get a list of supported timezones.
     * @return [Call]<[kotlin.collections.List<kotlin.String>]>
     */
    @GET("system/timezones")
    fun getSupportedTimezone(): Call<kotlin.collections.List<String>>

    /**
     * Gets the acknowledgement status of seen warn metrics
     * Get the acknowledgement status of seen warn metrics
     * @return [Call]<[MMStatusOK]>
     */
    @GET("warn_metrics/status")
    fun getWarnMetricsStatus(): Call<MMStatusOK>

    /**
     * Purge caches
     * Purge the in-memory caches.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("caches/invalidate")
    fun invalidateCaches(): Call<MMStatusOK>

    /**
     * Mark system notices as viewed
     * Mark system notices as viewed
     * @param requestBody Notices
     * @return [Call]<[MMStatusOK]>
     */
    @PUT("system/notices/view")
    fun markNoticesViewed(@Body requestBody: kotlin.collections.List<String>): Call<MMStatusOK>

    /**
     * Migrate the config to the latest version
     * Migrate the config file to the latest version.
     * @param mmInlineObject68 Configuration migration paths
     * @return [Call]<[MMStatusOK]>
     */
    @POST("config/migrate")
    fun migrateConfig(@Body mmInlineObject68: MMInlineObject68): Call<MMStatusOK>

    /**
     * Patch the system&#39;s configuration
     * Submit a partial update to the current configuration as a json object.
     * @param mmConfig Config patch
     * @return [Call]<[MMConfig]>
     */
    @PUT("config/patch")
    fun patchConfig(@Body mmConfig: MMConfig): Call<MMConfig>

    /**
     * Post logs
     * Allows a client to send their logging messages to the server logs.
     * @param mmInlineObject71 Client Logs
     * @return [Call]<[kotlin.collections.List<kotlin.String>]>
     */
    @POST("logs")
    fun postLog(@Body mmInlineObject71: MMInlineObject71): Call<kotlin.collections.List<String>>

    /**
     * Reloads the config file
     * Reloads the config file
     * @return [Call]<[MMStatusOK]>
     */
    @POST("config/reload")
    fun reloadConfig(): Call<MMStatusOK>

    /**
     * Remove license
     * Remove enterprise license from the server.
     * @return [Call]<[Unit]>
     */
    @DELETE("license")
    fun removeLicenseFile(): Call<Unit>

    /**
     * Request license renewal link
     * Request a renewal link to the current license.
     * @return [Call]<[MMLicenseRenewalLink]>
     */
    @GET("license/renewal")
    fun requestLicenseRenewalLink(): Call<MMLicenseRenewalLink>

    /**
     * Request a trial license.
     * Request a trial license for enabling Enterprise features.
     * @param mmInlineObject70 Trial license request data
     * @return [Call]<[Unit]>
     */
    @POST("trial-license")
    fun requestTrialLicense(@Body mmInlineObject70: MMInlineObject70): Call<Unit>

    /**
     * Restart server
     * Restart the server
     * @return [Call]<[MMStatusOK]>
     */
    @POST("restart")
    fun restartServer(): Call<MMStatusOK>

    /**
     * Send acknowledgment that the admin has viewed the trial license alert
     * Send acknowledgment that the admin has viewed the trial license alert
     * @param warnMetricId Warn metric alert acknowledge GUID
     * @return [Call]<[MMStatusOK]>
     */
    @POST("warn_metrics/trial-license-ack/{warn_metric_id}")
    fun sendTrialLicenseWarnMetricAck(@Path("warn_metric_id") warnMetricId: kotlin.String): Call<MMStatusOK>

    /**
     * Send acknowledgment that the admin has viewed the warn metric and has taken action when needed
     * Send acknowledgment that the admin has viewed the warn metric and has taken action when needed
     * @param warnMetricId Warn metric alert acknowledge GUID
     * @param mmInlineObject72 Send acknowledgment of warn metric alert
     * @return [Call]<[MMStatusOK]>
     */
    @POST("warn_metrics/ack/{warn_metric_id}")
    fun sendWarnMetricAck(@Path("warn_metric_id") warnMetricId: kotlin.String, @Body mmInlineObject72: MMInlineObject72): Call<MMStatusOK>

    /**
     * Simulate a server busy state
     * Simulate a server busy state.
     * @param seconds How many seconds the server should be busy (optional)
     * @return [Call]<[MMStatusOK]>
     */
    @POST("server_busy")
    fun setServerBusy(@Query("seconds") seconds: kotlin.String? = null): Call<MMStatusOK>

    /**
     * Send a test email
     * Send a test email to make sure you have your email setup correctly.
     * @param mmConfig Email settings
     * @return [Call]<[MMStatusOK]>
     */
    @POST("email/test")
    fun testEmail(@Body mmConfig: MMConfig): Call<MMStatusOK>

    /**
     * Test the S3 connection
     * Tests the current S3 connection given configured credentials.
     * @param mmConfig Config Object
     * @return [Call]<[MMStatusOK]>
     */
    @POST("file/s3_test")
    fun testS3Connection(@Body mmConfig: MMConfig): Call<MMStatusOK>

    /**
     * Test site URL
     * Test if the provided site URL is configured properly.
     * @param mmInlineObject67 Request body with site URL
     * @return [Call]<[MMStatusOK]>
     */
    @POST("site_url/test")
    fun testSiteURL(@Body mmInlineObject67: MMInlineObject67): Call<MMStatusOK>

    /**
     * Prev trial-license
     * Check if the user has had previous trial license
     * @return [Call]<[Unit]>
     */
    @GET("trial-license/prev")
    fun trialLicensePrevGet(): Call<Unit>

    /**
     * Update the system&#39;s configuration
     * Updates the current configuration on the system.
     * @param mmConfig Configuration object to save
     * @return [Call]<[MMConfig]>
     */
    @PUT("config")
    fun updateConfig(@Body mmConfig: MMConfig): Call<MMConfig>

    /**
     * Update admin visit the marketplace
     * Update admin visit the marketplace
     * @param mmSystem System store value for key &#x60;VisitedMarketplace&#x60;
     * @return [Call]<[MMStatusOK]>
     */
    @POST("plugins/marketplace/first_admin_visit")
    fun updateMarketplaceVisitedByAdmin(@Body mmSystem: MMSystem): Call<MMStatusOK>

    /**
     * Upgrade to Enterprise
     * Upgrade to Enterprise.
     * @return [Call]<[MMPushNotification]>
     */
    @POST("upgrade_to_enterprise")
    fun upgradeToEnterprise(): Call<MMPushNotification>

    /**
     * Upgrade to Enterprise status
     * Status of the Upgrade to Enterprise.
     * @return [Call]<[MMInlineResponse20011]>
     */
    @GET("upgrade_to_enterprise/status")
    fun upgradeToEnterpriseStatus(): Call<MMInlineResponse20011>

    /**
     * Uploads and activates a license file
     * Upload a license file to activate enterprise edition features.
     * @param license The license file to be uploaded
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("license")
    fun uploadLicenseFile(@Part license: MultipartBody.Part): Call<MMStatusOK>

}
