package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the cloud customer update.
 */
data class MMInlineObject110(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("contact_first_name")
    val contactFirstName: String? = null,
    @SerializedName("contact_last_name")
    val contactLastName: String? = null,
    @SerializedName("num_employees")
    val numEmployees: String? = null
)
