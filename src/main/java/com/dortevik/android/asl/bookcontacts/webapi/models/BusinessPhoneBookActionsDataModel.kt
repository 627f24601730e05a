/*
 * Book payload for removeBusinessContact. It has the same fields as BusinessPhoneBookData, but
 * each entry is an id-and-action pair instead of a full contact.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessPhoneBookActionsDataModel(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("account_id") val accountId: String?,
    @SerializedName("owner_id") val ownerId: String?,
    @SerializedName("entries") val entries: List<BusinessContactActionModel>?
)
