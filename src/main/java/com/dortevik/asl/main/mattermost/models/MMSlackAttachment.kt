package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Slack message attachment struct
 */
data class MMSlackAttachment(
        @SerializedName("Id") val id: String? = null,
        @SerializedName("Fallback") val fallback: String? = null,
        @SerializedName("Color") val color: String? = null,
        @SerializedName("Pretext") val pretext: String? = null,
        @SerializedName("AuthorName") val authorName: String? = null,
        @SerializedName("AuthorLink") val authorLink: String? = null,
        @SerializedName("AuthorIcon") val authorIcon: String? = null,
        @SerializedName("Title") val title: String? = null,
        @SerializedName("TitleLink") val titleLink: String? = null,
        @SerializedName("Text") val text: String? = null,
        @SerializedName("Fields") val fields: List<MMSlackAttachmentField>? = null,
        @SerializedName("ImageURL") val imageURL: String? = null,
        @SerializedName("ThumbURL") val thumbURL: String? = null,
        @SerializedName("Footer") val footer: String? = null,
        @SerializedName("FooterIcon") val footerIcon: String? = null,
        @SerializedName("Timestamp") val timestamp: String? = null,
)
