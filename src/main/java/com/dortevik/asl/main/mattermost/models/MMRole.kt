package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Role
 */
data class MMRole (
    @SerializedName(value = "id") val id: kotlin.String? = null,
    @SerializedName(value = "name") val name: kotlin.String? = null,
    @SerializedName(value = "display_name") val displayName: kotlin.String? = null,
    @SerializedName(value = "description") val description: kotlin.String? = null,
    @SerializedName(value = "permissions") val permissions: kotlin.collections.List<kotlin.String>? = null,
    @SerializedName(value = "scheme_managed") val schemeManaged: kotlin.Boolean? = null

)
