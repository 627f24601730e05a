/*
 * Gson model of a contact's first and last name; either part may be null.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessContactName(
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?
)
