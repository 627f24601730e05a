package com.dortevik.android.asl.init.firebase

/**
 * Parsed data from a firebase project
 */
data class FirebaseProjectData(
    val projectId: String,
    val appId: String,
    val apiKey: String,
    val databaseUrl: String,
    val storageBucket: String,
    val gsmSenderId: String? = null,
    val gaTrackingId: String? = null,
)
