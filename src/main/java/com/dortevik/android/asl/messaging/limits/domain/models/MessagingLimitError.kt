/*
 * Typed messaging-limit errors; LimitsNotConfigured is a single shared object.
 */
package com.dortevik.android.asl.messaging.limits.domain.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class MessagingLimitError : CustomError() {
    object LimitsNotConfigured : MessagingLimitError()
}
