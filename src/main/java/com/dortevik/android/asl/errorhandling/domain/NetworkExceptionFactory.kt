/*
 * Maps each NetworkError case to a matching exception type from the network layer, passing the
 * message through unchanged. The toException extension in Result.kt builds a new factory on every
 * call and delegates to create. The factory holds no state, so any instance gives the same result.
 */
package com.dortevik.android.asl.errorhandling.domain

import com.dortevik.android.asl.network.exceptions.Network400Exception
import com.dortevik.android.asl.network.exceptions.Network401Exception
import com.dortevik.android.asl.network.exceptions.Network403Exception
import com.dortevik.android.asl.network.exceptions.Network404Exception
import com.dortevik.android.asl.network.exceptions.Network408Exception
import com.dortevik.android.asl.network.exceptions.Network413Exception
import com.dortevik.android.asl.network.exceptions.Network500Exception
import com.dortevik.android.asl.network.exceptions.Network503Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.network.exceptions.NetworkSSLHandshakeException

/**
 * Converts NetworkError to NetworkException
 * */
class NetworkExceptionFactory {

    /**
     * Only OtherNetworkError also passes its code. TooManyRequests and Conflict have no dedicated
     * exception type, so each becomes a plain NetworkException built from the message alone and
     * can't be told apart by type.
     */
    fun create(error: NetworkError): NetworkException {
        // This when is an expression over a sealed type, so it must cover every case; adding a
        // NetworkError subclass fails to compile until it is mapped here.
        return when (error) {
            is NetworkError.BadRequest -> Network400Exception(error.message)
            is NetworkError.Unauthorised -> Network401Exception(error.message)
            is NetworkError.Forbidden -> Network403Exception(error.message)
            is NetworkError.NotFound -> Network404Exception(error.message)
            is NetworkError.RequestTimeout -> Network408Exception(error.message)
            is NetworkError.TooManyRequests -> NetworkException(error.message)
            is NetworkError.InternalServerError -> Network500Exception(error.message)
            is NetworkError.ServiceUnavailable -> Network503Exception(error.message)
            is NetworkError.LargeFile -> Network413Exception(error.message)
            is NetworkError.OtherNetworkError -> NetworkException(error.code, error.message)
            is NetworkError.Conflict -> NetworkException(error.message)
            is NetworkError.SSLHandshake -> NetworkSSLHandshakeException(error.message)
        }
    }
}
