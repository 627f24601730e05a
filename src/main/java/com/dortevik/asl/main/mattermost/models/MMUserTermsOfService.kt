/*
 * Links a user_id to a terms_of_service_id with a create_at Long; all three fields may be null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserTermsOfService(

    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("terms_of_service_id")
    val termsOfServiceId: String? = null,

    @SerializedName("create_at")
    val createAt: Long? = null
)
