/*
 * Book fields nested under data. Only id has a default of null, so a new book for
 * createBusinessBook can be built in Kotlin without one.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessPhoneBookData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String?,
    @SerializedName("account_id") val accountId: String?,
    @SerializedName("owner_id") val ownerId: String?,
    @SerializedName("entries") val entries: List<BusinessContactEntity>?
)
