/*
 * Gson model of an OAuth app; it maps snake_case JSON keys such as client_secret and callback_urls
 * to camelCase properties.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * createAt and updateAt are Long, so they hold values beyond the Int range; like every field here,
 * they default to null when their key is absent.
 */
data class MMOAuthApp (
    @SerializedName("id") val id: String? = null,
    @SerializedName("client_secret") val clientSecret: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("icon_url") val iconUrl: String? = null,
    @SerializedName("callback_urls") val callbackUrls: List<String>? = null,
    @SerializedName("homepage") val homepage: String? = null,
    @SerializedName("is_trusted") val isTrusted: Boolean? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("update_at") val updateAt: Long? = null
)
