package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A set of invoice line items for a billing period.
 *
 * @property id (string, optional): The ID of the invoice.
 * @property number (string, optional): The invoice number.
 * @property createAt (integer, optional): The time of the invoice creation.
 * @property total (integer, optional): The total amount due.
 * @property tax (integer, optional): The sum of all taxes in the invoice.
 * @property status (string, optional): The invoice state.
 * @property periodStart (integer, optional): The start of the invoice's financial period.
 * @property periodEnd (integer, optional): The end of the invoice's financial period.
 * @property subscriptionId (string, optional): The subscription ID associated with the invoice.
 * @property item (List<MMInvoiceLineItem>, optional): Collection of cost line items that comprise the invoice breakdown.
 */
data class MMInvoice(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("number")
    val number: String? = null,

    @SerializedName("create_at")
    val createAt: Long? = null,

    @SerializedName("total")
    val total: Long? = null,

    @SerializedName("tax")
    val tax: Long? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("period_start")
    val periodStart: Long? = null,

    @SerializedName("period_end")
    val periodEnd: Long? = null,

    @SerializedName("subscription_id")
    val subscriptionId: String? = null,

    @SerializedName("item")
    val item: List<MMInvoiceLineItem>? = null,

    )
