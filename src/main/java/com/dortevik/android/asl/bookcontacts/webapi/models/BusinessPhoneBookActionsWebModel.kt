/*
 * Nests the removal payload under the JSON key data, as the request body.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessPhoneBookActionsWebModel(
    @SerializedName("data") val book: BusinessPhoneBookActionsDataModel?
)
