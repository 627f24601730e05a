package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the account numbers request (RetrofitService.getNumbers): the main number
 * (SPN) and the numbers assigned to each extension.
 */
class OomaPhoneNumbersSpnModel(
    @SerializedName("data")
    val data: Data? = null
) {
    class Data(
        @SerializedName("phone_numbers")
        val phoneNumbers: PhoneNumbers? = null
    )
}
