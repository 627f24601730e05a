/*
 * Gson model for a phone book list under the "data" key. Each book has an id, a name and an owner
 * id, all nullable.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class PhoneBooksResponse(
    @SerializedName("data") val booksList: List<PhoneBook>?
) {
    data class PhoneBook(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("owner_id") val ownerId: String?,
    )
}
