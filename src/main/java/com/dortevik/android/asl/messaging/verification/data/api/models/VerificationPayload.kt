/*
 * Request body for both verification calls; client defaults to mobile.
 */
package com.dortevik.android.asl.messaging.verification.data.api.models

data class VerificationPayload(
    val client: String = "mobile",
    val application: String? = null
)
