/*
 * Maps the service-settings section of a server environment configuration between JSON and Kotlin
 * using Gson. Each @SerializedName gives the exact JSON key for the property beneath it, so
 * renaming a Kotlin property does not change the wire format. The class only holds values and
 * carries no behaviour.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable Boolean that defaults to null, so a key absent from the JSON leaves
 * its property null rather than false. Because every constructor parameter has a default, Kotlin
 * also emits a no-argument constructor, which Gson can call before it fills fields by reflection.
 * For example, parsing {"EnableCommands": true} yields enableCommands = true and all other
 * properties null. The data class supplies equals, hashCode and copy across all of these fields
 * together.
 */
data class MMEnvironmentConfigServiceSettings(
    @SerializedName("SiteURL")
    val siteURL: Boolean? = null,
    @SerializedName("ListenAddress")
    val listenAddress: Boolean? = null,
    @SerializedName("ConnectionSecurity")
    val connectionSecurity: Boolean? = null,
    @SerializedName("TLSCertFile")
    val tlSCertFile: Boolean? = null,
    @SerializedName("TLSKeyFile")
    val tlSKeyFile: Boolean? = null,
    @SerializedName("UseLetsEncrypt")
    val useLetsEncrypt: Boolean? = null,
    @SerializedName("LetsEncryptCertificateCacheFile")
    val letsEncryptCertificateCacheFile: Boolean? = null,
    @SerializedName("Forward80To443")
    val forward80To443: Boolean? = null,
    @SerializedName("ReadTimeout")
    val readTimeout: Boolean? = null,
    @SerializedName("WriteTimeout")
    val writeTimeout: Boolean? = null,
    @SerializedName("MaximumLoginAttempts")
    val maximumLoginAttempts: Boolean? = null,
    @SerializedName("SegmentDeveloperKey")
    val segmentDeveloperKey: Boolean? = null,
    @SerializedName("GoogleDeveloperKey")
    val googleDeveloperKey: Boolean? = null,
    @SerializedName("EnableOAuthServiceProvider")
    val enableOAuthServiceProvider: Boolean? = null,
    @SerializedName("EnableIncomingWebhooks")
    val enableIncomingWebhooks: Boolean? = null,
    @SerializedName("EnableOutgoingWebhooks")
    val enableOutgoingWebhooks: Boolean? = null,
    @SerializedName("EnableCommands")
    val enableCommands: Boolean? = null,
    @SerializedName("EnableOnlyAdminIntegrations")
    val enableOnlyAdminIntegrations: Boolean? = null,
    @SerializedName("EnablePostUsernameOverride")
    val enablePostUsernameOverride: Boolean? = null,
    @SerializedName("EnablePostIconOverride")
    val enablePostIconOverride: Boolean? = null,
    @SerializedName("EnableTesting")
    val enableTesting: Boolean? = null,
    @SerializedName("EnableDeveloper")
    val enableDeveloper: Boolean? = null,
    @SerializedName("EnableSecurityFixAlert")
    val enableSecurityFixAlert: Boolean? = null,
    @SerializedName("EnableInsecureOutgoingConnections")
    val enableInsecureOutgoingConnections: Boolean? = null,
    @SerializedName("EnableMultifactorAuthentication")
    val enableMultifactorAuthentication: Boolean? = null,
    @SerializedName("EnforceMultifactorAuthentication")
    val enforceMultifactorAuthentication: Boolean? = null,
    @SerializedName("AllowCorsFrom")
    val allowCorsFrom: Boolean? = null,
    @SerializedName("SessionLengthWebInDays")
    val sessionLengthWebInDays: Boolean? = null,
    @SerializedName("SessionLengthMobileInDays")
    val sessionLengthMobileInDays: Boolean? = null,
    @SerializedName("SessionLengthSSOInDays")
    val sessionLengthSSOInDays: Boolean? = null,
    @SerializedName("SessionCacheInMinutes")
    val sessionCacheInMinutes: Boolean? = null,
    @SerializedName("WebsocketSecurePort")
    val websocketSecurePort: Boolean? = null,
    @SerializedName("WebsocketPort")
    val websocketPort: Boolean? = null,
    @SerializedName("WebserverMode")
    val webserverMode: Boolean? = null,
    @SerializedName("EnableCustomEmoji")
    val enableCustomEmoji: Boolean? = null,
    @SerializedName("RestrictCustomEmojiCreation")
    val restrictCustomEmojiCreation: Boolean? = null
)
