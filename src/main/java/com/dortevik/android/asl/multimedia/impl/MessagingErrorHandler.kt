/*
 * Maps a NetworkException to a WebError; KazooWebRequest relies on this for network failures.
 */
package com.dortevik.android.asl.multimedia.impl

import com.dortevik.android.asl.multimedia.web.errors.WebError
import com.dortevik.android.asl.network.exceptions.NetworkException

internal interface MessagingErrorHandler {
    fun handleNetworkErrorCode(exception: NetworkException): WebError
}
