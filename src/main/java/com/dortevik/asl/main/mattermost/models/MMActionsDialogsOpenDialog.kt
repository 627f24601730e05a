package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The content of an interactive dialog; elements are kept as untyped JSON.
 */
data class MMActionsDialogsOpenDialog(
    @SerializedName("title")
    val title: String,
    @SerializedName("callback_id")
    val callbackId: String? = null,
    @SerializedName("introduction_text")
    val introductionText: String? = null,
    @SerializedName("elements")
    val elements: List<Any>? = null,
    @SerializedName("submit_label")
    val submitLabel: String? = null,
    @SerializedName("notify_on_cancel")
    val notifyOnCancel: Boolean? = null,
    @SerializedName("state")
    val state: String? = null
)
