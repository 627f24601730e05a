/*
 * Reports whether an Android system feature is present. Each AndroidSystemFeature is mapped to a
 * PackageManager feature key, and PackageManager.hasSystemFeature is asked about that key. A
 * feature that has no key on the running SDK gives UNKNOWN rather than UNAVAILABLE.
 */
package com.dortevik.android.asl.android.feature.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.dortevik.android.asl.android.feature.domain.AndroidSystemFeature
import com.dortevik.android.asl.android.feature.domain.SystemFeatureAvailability
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "AndroidFeatureDataSource:"

internal class AndroidFeatureDataSource(private val context: Context) {

    fun isFeatureAvailable(feature: AndroidSystemFeature): SystemFeatureAvailability {
        val key = feature.getKey()
        // Without a key the device cannot be asked, so the answer is UNKNOWN, not a negative.
        return if (key == null) {
            ASLog.d("$LOG_TAG isFeatureAvailable: Unable to check: There's no feature key, return UNKNOWN")
            SystemFeatureAvailability.UNKNOWN
        } else {
            if (context.packageManager.hasSystemFeature(key)) {
                SystemFeatureAvailability.AVAILABLE
            } else {
                SystemFeatureAvailability.UNAVAILABLE
            }
        }
    }

    private fun AndroidSystemFeature.getKey(): String? = when (this) {
        AndroidSystemFeature.TELECOM -> {
            // FEATURE_TELECOM exists only from API 33 (Tiramisu). On older versions TELECOM has no
            // key, and isFeatureAvailable reports UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageManager.FEATURE_TELECOM
            } else {
                null
            }
        }
    }
}
