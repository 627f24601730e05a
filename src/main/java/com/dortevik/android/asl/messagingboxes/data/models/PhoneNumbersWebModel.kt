/*
 * Carries PhoneNumberFeaturesInfo entries keyed by string, nested under an optional data wrapper.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class PhoneNumbersWebModel(
        val data: Data? = null
) {
    data class Data(
            val numbers: Map<String, PhoneNumberFeaturesInfo>? = null
    )
}
