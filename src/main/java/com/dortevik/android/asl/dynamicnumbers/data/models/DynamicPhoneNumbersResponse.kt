/*
 * Gson model of dynamic number entries: each has an id, a key and a nested value describing a
 * capture group and a number.
 */
package com.dortevik.android.asl.dynamicnumbers.data.models

import com.google.gson.annotations.SerializedName

class DynamicPhoneNumbersResponse(
    @SerializedName("data") val data: List<Data>?
) {
    class Data(
        @SerializedName("id") val id: String?,
        @SerializedName("key") val key: String?,
        @SerializedName("value") val value: Value?
    ) {
        /**
         * Every field is nullable, and captureGroupLength is a boxed Int, so callers must handle a
         * value that is missing from the JSON.
         */
        class Value(
            @SerializedName("capture_group_key") val captureGroupKey: String?,
            @SerializedName("capture_group_length") val captureGroupLength: Int?,
            @SerializedName("number") val number: String?
        )
    }
}
