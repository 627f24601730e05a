package com.dortevik.android.asl.messagingboxes.data.models

import com.google.gson.annotations.SerializedName

/**
 * One SMS box as the server sends it. users lists the ids of the people who share the box; older
 * answers give members instead.
 */
data class SmsBox(
        val id: String,
        val name: String,
        val numbers: List<String>?,
        @SerializedName("shared") val isShared: Boolean,
        @SerializedName("alert_preferences") val alertPreferences: SmsBoxAlertPreferences?,
        val users: List<String>?,
        val members: List<Member>?
) {
    data class Member(val id: String)
}
