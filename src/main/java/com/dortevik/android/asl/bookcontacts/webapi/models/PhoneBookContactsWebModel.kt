/*
 * Gson model for one phone book response. The top-level "data" object holds the book's id, name,
 * account id and entries, and each entry pairs a name with a list of number strings.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class PhoneBookContactsWebModel(
    @SerializedName("data") val book: PhoneBookData?
) {
    data class PhoneBookData(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("account_id") val accountId: String?,
        @SerializedName("entries") val entries: List<Entity>?
    )

    data class Entity(
        @SerializedName("name") val name: String?,
        @SerializedName("numbers") val numbers: List<String>?
    )
}
