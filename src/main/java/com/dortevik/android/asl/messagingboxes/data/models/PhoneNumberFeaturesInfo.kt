/*
 * Lists one number's capabilities: id, SMS and MMS flags, and feature names; every field may be
 * null.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class PhoneNumberFeaturesInfo(
        val id: String? = null,
        val sms: FeatureInfo? = null,
        val mms: FeatureInfo? = null,
        val features: List<String>? = null
)
