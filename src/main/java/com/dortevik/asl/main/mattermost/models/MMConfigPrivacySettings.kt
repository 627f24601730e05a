/*
 * Gson model with two nullable flags read from "ShowEmailAddress" and "ShowFullName"; absent keys
 * stay null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMConfigPrivacySettings(
    @SerializedName("ShowEmailAddress")
    val showEmailAddress: Boolean? = null,
    @SerializedName("ShowFullName")
    val showFullName: Boolean? = null
)
