/*
 * Holds a Mattermost server configuration as Gson reads it from JSON, with one nullable field for
 * each top-level settings section, keyed by the section's JSON name.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can use,
 * and any section missing from the JSON stays null; callers must null-check before reading nested
 * values. The Google and Office365 sections parse into the GitLab settings class, so only keys
 * that class maps are kept from them.
 */
data class MMConfig(
        @SerializedName("ServiceSettings") val serviceSettings: MMConfigServiceSettings? = null,
        @SerializedName("TeamSettings") val teamSettings: MMConfigTeamSettings? = null,
        @SerializedName("SqlSettings") val sqlSettings: MMConfigSqlSettings? = null,
        @SerializedName("LogSettings") val logSettings: MMConfigLogSettings? = null,
        @SerializedName("PasswordSettings") val passwordSettings: MMConfigPasswordSettings? = null,
        @SerializedName("FileSettings") val fileSettings: MMConfigFileSettings? = null,
        @SerializedName("EmailSettings") val emailSettings: MMConfigEmailSettings? = null,
        @SerializedName("RateLimitSettings") val rateLimitSettings: MMConfigRateLimitSettings? = null,
        @SerializedName("PrivacySettings") val privacySettings: MMConfigPrivacySettings? = null,
        @SerializedName("SupportSettings") val supportSettings: MMConfigSupportSettings? = null,
        @SerializedName("GitLabSettings") val gitLabSettings: MMConfigGitLabSettings? = null,
        @SerializedName("GoogleSettings") val googleSettings: MMConfigGitLabSettings? = null, //Duplicated
        @SerializedName("Office365Settings") val office365Settings: MMConfigGitLabSettings? = null, //Duplicated
        @SerializedName("LdapSettings") val ldapSettings: MMConfigLdapSettings? = null,
        @SerializedName("ComplianceSettings") val complianceSettings: MMConfigComplianceSettings? = null,
        @SerializedName("LocalizationSettings") val localizationSettings: MMConfigLocalizationSettings? = null,
        @SerializedName("SamlSettings") val samlSettings: MMConfigSamlSettings? = null,
        @SerializedName("NativeAppSettings") val nativeAppSettings: MMConfigNativeAppSettings? = null,
        @SerializedName("ClusterSettings") val clusterSettings: MMConfigClusterSettings? = null,
        @SerializedName("MetricsSettings") val metricsSettings: MMConfigMetricsSettings? = null,
        @SerializedName("AnalyticsSettings") val analyticsSettings: MMConfigAnalyticsSettings? = null
)
