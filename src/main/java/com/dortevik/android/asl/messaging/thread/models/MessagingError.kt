package com.dortevik.android.asl.messaging.thread.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class MessagingError : CustomError() {
    /**
     * A singleton, so it can be matched with is or compared by identity.
     */
    object RequestCancelled : MessagingError()

    /**
     * A messaging call failed for no known reason (e.g. there was no thread to ask about).
     */
    object UnknownMessagingError : MessagingError()
}
