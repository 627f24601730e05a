/*
 * Update payload whose alert preferences serialize under alert_preferences and may be null.
 */
package com.dortevik.android.asl.messagingboxes.data.models

import com.google.gson.annotations.SerializedName

data class SmsBoxUpdate(
        @SerializedName("alert_preferences") val alertPreferences: SmsBoxAlertPreferences?
)
