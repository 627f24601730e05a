/*
 * Three-way result of a feature check. UNKNOWN means availability could not be determined.
 */
package com.dortevik.android.asl.android.feature.domain

enum class SystemFeatureAvailability {
    AVAILABLE, UNAVAILABLE, UNKNOWN
}
