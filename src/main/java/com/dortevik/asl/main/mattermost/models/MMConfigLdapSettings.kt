/*
 * Holds an LDAP settings block decoded by Gson, with each property bound to its JSON key through
 * @SerializedName, so Kotlin names can be renamed without changing the wire format. Every field is
 * nullable and defaults to null, so a key missing from the input leaves its property null instead
 * of failing.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Since every constructor parameter has a default, Kotlin also emits a no-argument constructor on
 * the JVM, and an instance built with no arguments has all twenty properties null.
 */
data class MMConfigLdapSettings(
    @SerializedName("Enable") val enable: Boolean? = null,
    @SerializedName("LdapServer") val ldapServer: String? = null,
    @SerializedName("LdapPort") val ldapPort: Long? = null,
    @SerializedName("ConnectionSecurity") val connectionSecurity: String? = null,
    @SerializedName("BaseDN") val baseDN: String? = null,
    @SerializedName("BindUsername") val bindUsername: String? = null,
    @SerializedName("BindPassword") val bindPassword: String? = null,
    @SerializedName("UserFilter") val userFilter: String? = null,
    @SerializedName("FirstNameAttribute") val firstNameAttribute: String? = null,
    @SerializedName("LastNameAttribute") val lastNameAttribute: String? = null,
    @SerializedName("EmailAttribute") val emailAttribute: String? = null,
    @SerializedName("UsernameAttribute") val usernameAttribute: String? = null,
    @SerializedName("NicknameAttribute") val nicknameAttribute: String? = null,
    @SerializedName("IdAttribute") val idAttribute: String? = null,
    @SerializedName("PositionAttribute") val positionAttribute: String? = null,
    @SerializedName("SyncIntervalMinutes") val syncIntervalMinutes: Long? = null,
    @SerializedName("SkipCertificateVerification") val skipCertificateVerification: Boolean? = null,
    @SerializedName("QueryTimeout") val queryTimeout: Long? = null,
    @SerializedName("MaxPageSize") val maxPageSize: Long? = null,
    @SerializedName("LoginFieldName") val loginFieldName: String? = null
)
