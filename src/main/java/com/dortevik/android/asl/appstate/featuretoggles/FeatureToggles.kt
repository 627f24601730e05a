/*
 * A feature counts as enabled exactly when its key appears in the string list given at
 * construction, and that list is logged once on creation.
 */
package com.dortevik.android.asl.appstate.featuretoggles

import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "FeatureToggles:"

class FeatureToggles(private val featuresList: List<String>) {

    init {
        ASLog.d("$LOG_TAG Feature list: ${featuresList.joinToString()}")
    }

    fun isEnabled(feature: Feature): Boolean = featuresList.contains(feature.key)
}
