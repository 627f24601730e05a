package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @property priceId (string): Price ID of the subscription product
 * @property total (integer): Total cost of the line item
 * @property quantity (integer): Number of units the customer subscribed to
 * @property pricePerUnit (integer): Price of individual units
 * @property description (string): A human readable description of the subscription product
 * @property metadata (List<String>): Details of the subscription product
 */
data class MMInvoiceLineItem(

    @SerializedName("price_id")
    val priceId: String? = null,

    @SerializedName("total")
    val total: Long? = null,

    @SerializedName("quantity")
    val quantity: Long? = null,

    @SerializedName("price_per_unit")
    val pricePerUnit: Long? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("metadata")
    val metadata: List<String>? = null,

    )
