/*
 * Models a server's environment configuration as one object made of nested sections, filled by
 * Gson from JSON whose top-level keys match the SerializedName values. Each section has its own
 * model type. A caller reaches a setting through its section field and must null-check that
 * section first.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so JSON that lacks a section leaves that field null instead of
 * failing. Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor. Keys are matched by their SerializedName, so renaming a Kotlin property does not
 * change the JSON key it reads. GoogleSettings and Office365Settings are read into the same type
 * as GitLabSettings, so they parse with that type's fields.
 */
data class MMEnvironmentConfig(
        @SerializedName("ServiceSettings")
        val serviceSettings: MMEnvironmentConfigServiceSettings? = null,
        @SerializedName("TeamSettings")
        val teamSettings: MMEnvironmentConfigTeamSettings? = null,
        @SerializedName("SqlSettings")
        val sqlSettings: MMEnvironmentConfigSqlSettings? = null,
        @SerializedName("LogSettings")
        val logSettings: MMEnvironmentConfigLogSettings? = null,
        @SerializedName("PasswordSettings")
        val passwordSettings: MMEnvironmentConfigPasswordSettings? = null,
        @SerializedName("FileSettings")
        val fileSettings: MMEnvironmentConfigFileSettings? = null,
        @SerializedName("EmailSettings")
        val emailSettings: MMEnvironmentConfigEmailSettings? = null,
        @SerializedName("RateLimitSettings")
        val rateLimitSettings: MMEnvironmentConfigRateLimitSettings? = null,
        @SerializedName("PrivacySettings")
        val privacySettings: MMConfigPrivacySettings? = null,
        @SerializedName("SupportSettings")
        val supportSettings: MMEnvironmentConfigSupportSettings? = null,
        @SerializedName("GitLabSettings")
        val gitLabSettings: MMEnvironmentConfigGitLabSettings? = null,
        @SerializedName("GoogleSettings")
        val googleSettings: MMEnvironmentConfigGitLabSettings? = null,
        @SerializedName("Office365Settings")
        val office365Settings: MMEnvironmentConfigGitLabSettings? = null,
        @SerializedName("LdapSettings")
        val ldapSettings: MMEnvironmentConfigLdapSettings? = null,
        @SerializedName("ComplianceSettings")
        val complianceSettings: MMEnvironmentConfigComplianceSettings? = null,
        @SerializedName("LocalizationSettings")
        val localizationSettings: MMEnvironmentConfigLocalizationSettings? = null,
        @SerializedName("SamlSettings")
        val samlSettings: MMEnvironmentConfigSamlSettings? = null,
        @SerializedName("NativeAppSettings")
        val nativeAppSettings: MMEnvironmentConfigNativeAppSettings? = null,
        @SerializedName("ClusterSettings")
        val clusterSettings: MMEnvironmentConfigClusterSettings? = null,
        @SerializedName("MetricsSettings")
        val metricsSettings: MMEnvironmentConfigMetricsSettings? = null,
        @SerializedName("AnalyticsSettings")
        val analyticsSettings: MMEnvironmentConfigAnalyticsSettings? = null

)
