/*
 * Carries a setup intent's id and client secret, each null when missing from the JSON.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPaymentSetupIntent(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("client_secret")
    val clientSecret: String? = null
)
