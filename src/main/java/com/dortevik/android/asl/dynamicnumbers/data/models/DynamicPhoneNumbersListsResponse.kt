/*
 * Gson model of a response listing items by id and name.
 */
package com.dortevik.android.asl.dynamicnumbers.data.models

import com.google.gson.annotations.SerializedName

/**
 * Both levels are nullable because Gson can leave absent JSON keys null.
 */
class DynamicPhoneNumbersListsResponse(
    @SerializedName("data") val data: List<Data>?
) {
    class Data(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?
    )
}
