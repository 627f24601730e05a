/*
 * Domain contract for asking whether an Android system feature is available.
 */
package com.dortevik.android.asl.android.feature.domain

interface AndroidFeatureRepository {
    fun isFeatureAvailable(feature: AndroidSystemFeature): SystemFeatureAvailability
}
