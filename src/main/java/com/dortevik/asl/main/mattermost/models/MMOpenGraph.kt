package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Open Graph metadata of a web page. The media lists are kept as untyped JSON.
 */
data class MMOpenGraph(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("determiner")
    val determiner: String? = null,
    @SerializedName("site_name")
    val siteName: String? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("locales_alternate")
    val localesAlternate: List<String>? = null,
    @SerializedName("images")
    val images: List<Any>? = null,
    @SerializedName("videos")
    val videos: List<Any>? = null,
    @SerializedName("audios")
    val audios: List<Any>? = null
)
