package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A cloud product; price_per_seat is in dollars.
 */
data class MMProduct(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("price_per_seat")
    val pricePerSeat: Double? = null
)
