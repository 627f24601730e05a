/*
 * Composer failures for a cancelled operation or invalid numbers, as CustomError singletons.
 */
package com.dortevik.android.asl.messaging.conversation

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class MessageComposerError : CustomError() {
    object CancelledOperation : MessageComposerError()
    object InvalidNumbers : MessageComposerError()
}
