/*
 * Builds the request body for both verification calls, always with the default field values.
 */
package com.dortevik.android.asl.messaging.verification.data.source

import com.dortevik.android.asl.messaging.verification.data.api.models.VerificationPayload

object VerificationPayloadCreator {
    fun create(): VerificationPayload {
        return VerificationPayload()
    }
}
