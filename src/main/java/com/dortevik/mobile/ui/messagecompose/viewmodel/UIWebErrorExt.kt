/*
 * Converts a lower-layer web error to its UI counterpart, matching five cases one to one by name.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.android.asl.multimedia.web.errors.WebError
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError

fun WebError.map(): UiWebError {
    // Any other WebError value throws IllegalArgumentException, so callers may pass only the five
    // listed errors.
    return when (this) {
        WebError.UNABLE_CONNECTION -> UiWebError.UNABLE_CONNECTION
        WebError.AIRPLANE_CONNECTION -> UiWebError.AIRPLANE_CONNECTION
        WebError.NO_NETWORK_CONNECTION -> UiWebError.NO_NETWORK_CONNECTION
        WebError.INSUFFICIENT_STORAGE -> UiWebError.INSUFFICIENT_STORAGE
        WebError.MONTHLY_LIMIT_REACHED -> UiWebError.MONTHLY_LIMIT_REACHED
        else -> throw IllegalArgumentException("Incorrect converting WebError to UiWebError")
    }
}
