/*
 * Holds one nullable on/off flag for a phone-number feature.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class FeatureInfo(
        val enabled: Boolean? = null
)
