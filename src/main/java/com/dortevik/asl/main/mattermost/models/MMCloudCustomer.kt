/*
 * Carries a cloud customer record through Gson, with each property bound to its snake_case JSON
 * key by SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All parameters default to null, which gives Kotlin a no-argument constructor, so JSON keys that
 * are absent leave their properties null; both addresses use the MMAddress model.
 */
data class MMCloudCustomer constructor(
    @SerializedName("id") val id: String? = null,
    @SerializedName("creator_id") val creatorId: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("num_employees") val numEmployees: String? = null,
    @SerializedName("contact_first_name") val contactFirstName: String? = null,
    @SerializedName("contact_last_name") val contactLastName: String? = null,
    @SerializedName("billing_address") val billingAddress: MMAddress? = null,
    @SerializedName("company_address") val companyAddress: MMAddress? = null,
    @SerializedName("payment_method") val paymentMethod: MMPaymentMethod? = null
)
