package com.dortevik.android.asl.multimedia.impl.common

import com.dortevik.android.asl.multimedia.errors.WebError
import com.dortevik.android.asl.network.exceptions.NetworkException

internal interface MessagingErrorHandler {

    /**
     * Maps a failed request to a WebError; the exception may be null.
     */
    fun handleNetworkErrorCode(exception: NetworkException?): WebError
}
