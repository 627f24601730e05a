/*
 * Gson model pairing a group with its scheme_admin flag; either may be null when the key is
 * missing.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMGroupWithSchemeAdmin(
    @SerializedName("group")
    val group: MMGroup? = null,
    @SerializedName("scheme_admin")
    val schemeAdmin: Boolean? = null
)
