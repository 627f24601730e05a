/*
 * Holds the SAML section of an environment config as Gson maps it from JSON, with each property
 * bound to the key in its SerializedName annotation and typed as a nullable Boolean.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can use.
 * Any key missing from the JSON then leaves its property null rather than false, so callers must
 * treat null as absent.
 */
data class MMEnvironmentConfigSamlSettings(
    @SerializedName("Enable") val enable: Boolean? = null,
    @SerializedName("Verify") val verify: Boolean? = null,
    @SerializedName("Encrypt") val encrypt: Boolean? = null,
    @SerializedName("IdpUrl") val idpUrl: Boolean? = null,
    @SerializedName("IdpDescriptorUrl") val idpDescriptorUrl: Boolean? = null,
    @SerializedName("AssertionConsumerServiceURL") val assertionConsumerServiceURL: Boolean? = null,
    @SerializedName("IdpCertificateFile") val idpCertificateFile: Boolean? = null,
    @SerializedName("PublicCertificateFile") val publicCertificateFile: Boolean? = null,
    @SerializedName("PrivateKeyFile") val privateKeyFile: Boolean? = null,
    @SerializedName("FirstNameAttribute") val firstNameAttribute: Boolean? = null,
    @SerializedName("LastNameAttribute") val lastNameAttribute: Boolean? = null,
    @SerializedName("EmailAttribute") val emailAttribute: Boolean? = null,
    @SerializedName("UsernameAttribute") val usernameAttribute: Boolean? = null,
    @SerializedName("NicknameAttribute") val nicknameAttribute: Boolean? = null,
    @SerializedName("LocaleAttribute") val localeAttribute: Boolean? = null,
    @SerializedName("PositionAttribute") val positionAttribute: Boolean? = null,
    @SerializedName("LoginButtonText") val loginButtonText: Boolean? = null
)
