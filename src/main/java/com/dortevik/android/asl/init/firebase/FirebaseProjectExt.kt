package com.dortevik.android.asl.init.firebase

import android.content.Context

/**
 * Returns true if we are currently using the production firebase project, false otherwise
 */
fun Context.isProductionFirebaseProject() = getFirebaseProjectType() == ProjectType.PRODUCTION

/**
 * Gets the firebase project type we should be using. This is based off of the `key_firebase_use_prod` preference
 */
fun Context.getFirebaseProjectType(): ProjectType {
    // Multi-process mode lets a value written by another process of the app be seen here.
    val sharedPreferences = getSharedPreferences(
        "ooma_asl_preferences",
        Context.MODE_MULTI_PROCESS,
    )

    // A missing key reads as false, so non-production is used unless the preference is explicitly
    // enabled.
    return if (sharedPreferences.getBoolean(
            "key_firebase_use_prod",
            false,
        )
    ) {
        ProjectType.PRODUCTION
    } else {
        ProjectType.NON_PRODUCTION
    }
}
