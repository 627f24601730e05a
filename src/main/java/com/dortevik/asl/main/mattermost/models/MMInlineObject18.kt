package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the login method switch.
 */
data class MMInlineObject18(
    @SerializedName("current_service")
    val currentService: String,
    @SerializedName("new_service")
    val newService: String,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("mfa_code")
    val mfaCode: String? = null,
    @SerializedName("ldap_id")
    val ldapId: String? = null
)
