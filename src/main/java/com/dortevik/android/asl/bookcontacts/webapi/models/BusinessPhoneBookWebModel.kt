/*
 * Envelope holding a business book under the JSON key data, used as request and response body.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessPhoneBookWebModel(
    @SerializedName("data") val book: BusinessPhoneBookData?
)
