package com.dortevik.android.asl.messagingboxes.domain.models

/**
 * How MMS support of the boxes is decided: on for every box, or read from each box number's
 * features.
 */
enum class MmsFeatureAvailabilityType {
    ENABLED_FOR_ALL_BOXES,
    CHECK_FOR_EACH_BOX,
}
