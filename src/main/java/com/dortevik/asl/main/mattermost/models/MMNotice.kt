/*
 * Gson model of a notice; its JSON keys are already camelCase, so each SerializedName repeats the
 * property name.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The two admin-only flags are nullable Booleans, so a missing flag reads as null rather than
 * false.
 */
data class MMNotice (
    @SerializedName("id") val id: String? = null,
    @SerializedName("sysAdminOnly") val sysAdminOnly: Boolean? = null,
    @SerializedName("teamAdminOnly") val teamAdminOnly: Boolean? = null,
    @SerializedName("action") val action: String? = null,
    @SerializedName("actionParam") val actionParam: String? = null,
    @SerializedName("actionText") val actionText: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("title") val title: String? = null
)
