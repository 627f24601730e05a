/*
 * Holds a subscription record decoded by Gson, mapping snake_case JSON keys onto camelCase
 * properties.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key absent from the JSON leaves that property null instead
 * of failing decoding.
 */
data class MMSubscription(
    @SerializedName("id") val id: String? = null,
    @SerializedName("customer_id") val customerId: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("add_ons") val addOns: List<String>? = null,
    @SerializedName("start_at") val startAt: Long? = null,
    @SerializedName("end_at") val endAt: Long? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("seats") val seats: Long? = null,
    @SerializedName("dns") val dns: String? = null,
)
