/*
 * Request body for verification calls: a client label that defaults to mobile, and an optional
 * application value.
 */
package com.dortevik.android.asl.login.verification.data.api.models

internal data class VerificationPayload(
    val client: String = "mobile",
    val application: String? = null
)
