package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Data class representing LDAP settings from Mattermost environment configuration
 *
 * Each field is a nullable flag for the LDAP setting with the matching JSON key.
 */
data class MMEnvironmentConfigLdapSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("LdapServer")
    val ldapServer: Boolean? = null,

    @SerializedName("LdapPort")
    val ldapPort: Boolean? = null,

    @SerializedName("ConnectionSecurity")
    val connectionSecurity: Boolean? = null,

    @SerializedName("BaseDN")
    val baseDN: Boolean? = null,

    @SerializedName("BindUsername")
    val bindUsername: Boolean? = null,

    @SerializedName("BindPassword")
    val bindPassword: Boolean? = null,

    @SerializedName("UserFilter")
    val userFilter: Boolean? = null,

    @SerializedName("FirstNameAttribute")
    val firstNameAttribute: Boolean? = null,

    @SerializedName("LastNameAttribute")
    val lastNameAttribute: Boolean? = null,

    @SerializedName("EmailAttribute")
    val emailAttribute: Boolean? = null,

    @SerializedName("UsernameAttribute")
    val usernameAttribute: Boolean? = null,

    @SerializedName("NicknameAttribute")
    val nicknameAttribute: Boolean? = null,

    @SerializedName("IdAttribute")
    val idAttribute: Boolean? = null,

    @SerializedName("PositionAttribute")
    val positionAttribute: Boolean? = null,

    @SerializedName("SyncIntervalMinutes")
    val syncIntervalMinutes: Boolean? = null,

    @SerializedName("SkipCertificateVerification")
    val skipCertificateVerification: Boolean? = null,

    @SerializedName("QueryTimeout")
    val queryTimeout: Boolean? = null,

    @SerializedName("MaxPageSize")
    val maxPageSize: Boolean? = null,

    @SerializedName("LoginFieldName")
    val loginFieldName: Boolean? = null
)
