/*
 * MMS counts as enabled when its flag is true or the feature list contains "mms"; a null on either
 * side counts as off.
 */
package com.dortevik.android.asl.messagingboxes.data.models

private const val MMS_FEATURE_NAME = "mms"

val PhoneNumberFeaturesInfo.isMmsEnabled: Boolean
    get() = mms?.enabled == true || features?.contains(MMS_FEATURE_NAME) == true
