package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * The account's phone numbers: the main number (SPN) and which extension each number (phone or
 * fax) is assigned to.
 */
class PhoneNumbers(
    @SerializedName("spn")
    val spn: String? = null,
    @SerializedName("assignments")
    val assignments: List<Assignment>? = null
) {
    class Assignment(
        @SerializedName("extension")
        val extension: String? = null,
        @SerializedName("phone_number")
        val phoneNumber: String? = null,
        /** "number" for a phone number, "fax" for a fax number. */
        @SerializedName("type")
        val type: String? = null
    ) {
        val isNumberType: Boolean
            get() = type == null || type == TYPE_NUMBER

        val isFaxType: Boolean
            get() = type == TYPE_FAX
    }

    companion object {
        const val TYPE_NUMBER = "number"
        const val TYPE_FAX = "fax"
    }
}
