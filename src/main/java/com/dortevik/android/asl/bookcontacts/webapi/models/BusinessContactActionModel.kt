/*
 * Gson model of one removal-request entry: a contact id plus an action string.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessContactActionModel(
    @SerializedName("id") val id: String?,
    @SerializedName("action") val action: String?
)
