/*
 * Builds the verification request body, setting application only when the tag value is non-empty.
 */
package com.dortevik.android.asl.login.verification.data.api.models

internal object VerificationPayloadCreator {
    fun create(): VerificationPayload {
        val tag = ""
        return if (tag.isEmpty()) {
            VerificationPayload()
        } else {
            VerificationPayload(application = tag)
        }
    }
}
