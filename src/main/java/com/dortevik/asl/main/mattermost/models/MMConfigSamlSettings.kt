/*
 * Gson reads SAML sign-in settings from JSON into this class, with each @SerializedName giving the
 * exact case-sensitive key, such as AssertionConsumerServiceURL, for its property. The class
 * groups three on/off flags, identity-provider URLs, paths to certificate and private-key files,
 * the names of the attributes that supply user fields, and the login button text.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable and default to null, so an absent key reads as unset and callers
 * must null-check before use; copy() can change single fields.
 */
public data class MMConfigSamlSettings(
    @SerializedName( "Enable")
    val enable: Boolean? = null,
    @SerializedName( "Verify")
    val verify: Boolean? = null,
    @SerializedName( "Encrypt")
    val encrypt: Boolean? = null,
    @SerializedName( "IdpUrl")
    val idpUrl: String? = null,
    @SerializedName( "IdpDescriptorUrl")
    val idpDescriptorUrl: String? = null,
    @SerializedName( "AssertionConsumerServiceURL")
    val assertionConsumerServiceURL: String? = null,
    @SerializedName( "IdpCertificateFile")
    val idpCertificateFile: String? = null,
    @SerializedName( "PublicCertificateFile")
    val publicCertificateFile: String? = null,
    @SerializedName( "PrivateKeyFile")
    val privateKeyFile: String? = null,
    @SerializedName( "FirstNameAttribute")
    val firstNameAttribute: String? = null,
    @SerializedName( "LastNameAttribute")
    val lastNameAttribute: String? = null,
    @SerializedName( "EmailAttribute")
    val emailAttribute: String? = null,
    @SerializedName( "UsernameAttribute")
    val usernameAttribute: String? = null,
    @SerializedName( "NicknameAttribute")
    val nicknameAttribute: String? = null,
    @SerializedName( "LocaleAttribute")
    val localeAttribute: String? = null,
    @SerializedName( "PositionAttribute")
    val positionAttribute: String? = null,
    @SerializedName( "LoginButtonText")
    val loginButtonText: String? = null,
)
