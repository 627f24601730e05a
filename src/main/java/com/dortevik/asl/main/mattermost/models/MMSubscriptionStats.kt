/*
 * Holds seat statistics decoded by Gson; the paid-tier flag is kept as a String, not a Boolean.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMSubscriptionStats(
    @SerializedName("remaining_seats") val remainingSeats: Long? = null,
    @SerializedName("is_paid_tier") val isPaidTier: String? = null,
)
