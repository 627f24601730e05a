/*
 * Gson model of one business contact in a book's entries, mapping snake_case JSON keys to
 * camelCase properties. Every field is nullable, so absent keys arrive as null. Emails and numbers
 * map a label to its list of values.
 */
package com.dortevik.android.asl.bookcontacts.webapi.models

import com.google.gson.annotations.SerializedName

data class BusinessContactEntity(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: BusinessContactName?,
    @SerializedName("company") val company: String?,
    @SerializedName("job_title") val jobTitle: String?,
    @SerializedName("department") val department: String?,
    @SerializedName("emails") val emails: Map<String, List<String>>?,
    @SerializedName("numbers") val numbers: Map<String, List<String>>?,
    @SerializedName("notes") val notes: String?,
    @SerializedName("addresses") val addresses: String?
)
