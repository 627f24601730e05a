/*
 * Wraps a single PhoneNumberFeaturesInfo under data; both the wrapper field and its contents may
 * be null.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class PhoneNumberWebModel(
        val data: PhoneNumberFeaturesInfo? = null
)
