/*
 * Maps a payment method's JSON onto fields named by the snake_case keys in @SerializedName; every
 * field is nullable and stays null when its key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPaymentMethod(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("last_four")
    val lastFour: Long? = null,
    @SerializedName("exp_month")
    val expMonth: Long? = null,
    @SerializedName("exp_year")
    val expYear: Long? = null,
    @SerializedName("card_brand")
    val cardBrand: String? = null,
    @SerializedName("name")
    val name: String? = null
)
