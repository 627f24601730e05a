/*
 * Gson model holding two optional strings read from the "secret" and "qr_code" keys.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2001(
    @SerializedName("secret") val secret: String? = null,
    @SerializedName("qr_code") val qrCode: String? = null
)
