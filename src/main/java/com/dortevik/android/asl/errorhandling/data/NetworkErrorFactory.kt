/*
 * Turns an HTTP status code and message into a NetworkError subtype, using the codes in
 * HttpErrorCodes. Any status code it does not recognise is kept in a catch-all error rather than
 * being dropped.
 */
package com.dortevik.android.asl.errorhandling.data

import com.dortevik.android.asl.errorhandling.domain.NetworkError

internal object NetworkErrorFactory {
    /**
     * The message defaults to an empty string when omitted. A null message is passed through
     * unchanged.
     */
    fun create(code: Int, message: String? = ""): NetworkError =
        when (code) {
            HttpErrorCodes.BadRequest.code -> NetworkError.BadRequest(message)
            HttpErrorCodes.Unauthorised.code -> NetworkError.Unauthorised(message)
            HttpErrorCodes.Forbidden.code -> NetworkError.Forbidden(message)
            HttpErrorCodes.NotFound.code -> NetworkError.NotFound(message)
            HttpErrorCodes.RequestTimeout.code -> NetworkError.RequestTimeout(message)
            HttpErrorCodes.TooManyRequests.code -> NetworkError.TooManyRequests(message)
            HttpErrorCodes.InternalServerError.code -> NetworkError.InternalServerError(message)
            HttpErrorCodes.ServiceUnavailable.code -> NetworkError.ServiceUnavailable(message)
            //Another network errors
            HttpErrorCodes.PayloadTooLarge.code -> NetworkError.LargeFile(message)
            HttpErrorCodes.Conflict.code -> NetworkError.Conflict(message)

            else -> NetworkError.OtherNetworkError(code, message)
        }
}
