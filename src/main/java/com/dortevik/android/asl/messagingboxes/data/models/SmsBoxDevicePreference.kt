/*
 * Holds two per-device alert switches, which Gson reads and writes under the snake_case names
 * given in SerializedName.
 */
package com.dortevik.android.asl.messagingboxes.data.models

import com.google.gson.annotations.SerializedName

data class SmsBoxDevicePreference(
        @SerializedName("in_msg_alerts") val isSmsAlerts: Boolean,
        @SerializedName("out_msg_coworkers_alerts") val isCoworkersAlerts: Boolean
)
