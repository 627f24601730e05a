/*
 * Holds the service settings section of a Mattermost server configuration as it is read from or
 * written to JSON with Gson. Each property is tied to its JSON key by @SerializedName, so the
 * Kotlin names can change without changing the wire format, but the annotation strings must match
 * the server's keys exactly.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor that Gson can use. A key missing from the JSON, or sent as null, leaves its property
 * null, which keeps "not sent" apart from false or 0. With Gson's default settings, null
 * properties are left out when serializing, so copy(enableCommands = true) on an empty instance
 * writes only that one key. Counts, timeouts, ports and day lengths are typed Long, so a value
 * with a fraction or outside Long range fails to parse.
 */
data class MMConfigServiceSettings(
		@SerializedName("SiteURL")
		val siteURL: String? = null,
		@SerializedName("ListenAddress")
		val listenAddress: String? = null,
		@SerializedName("ConnectionSecurity")
		val connectionSecurity: String? = null,
		@SerializedName("TLSCertFile")
		val tlSCertFile: String? = null,
		@SerializedName("TLSKeyFile")
		val tlSKeyFile: String? = null,
		@SerializedName("UseLetsEncrypt")
		val useLetsEncrypt: Boolean? = null,
		@SerializedName("LetsEncryptCertificateCacheFile")
		val letsEncryptCertificateCacheFile: String? = null,
		@SerializedName("Forward80To443")
		val forward80To443: Boolean? = null,
		@SerializedName("ReadTimeout")
		val readTimeout: Long? = null,
		@SerializedName("WriteTimeout")
		val writeTimeout: Long? = null,
		@SerializedName("MaximumLoginAttempts")
		val maximumLoginAttempts: Long? = null,
		@SerializedName("SegmentDeveloperKey")
		val segmentDeveloperKey: String? = null,
		@SerializedName("GoogleDeveloperKey")
		val googleDeveloperKey: String? = null,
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
		val allowCorsFrom: String? = null,
		@SerializedName("SessionLengthWebInDays")
		val sessionLengthWebInDays: Long? = null,
		@SerializedName("SessionLengthMobileInDays")
		val sessionLengthMobileInDays: Long? = null,
		@SerializedName("SessionLengthSSOInDays")
		val sessionLengthSSOInDays: Long? = null,
		@SerializedName("SessionCacheInMinutes")
		val sessionCacheInMinutes: Long? = null,
		@SerializedName("WebsocketSecurePort")
		val websocketSecurePort: Long? = null,
		@SerializedName("WebsocketPort")
		val websocketPort: Long? = null,
		@SerializedName("WebserverMode")
		val webserverMode: String? = null,
		@SerializedName("EnableCustomEmoji")
		val enableCustomEmoji: Boolean? = null,
		@SerializedName("RestrictCustomEmojiCreation")
		val restrictCustomEmojiCreation: String? = null
)
