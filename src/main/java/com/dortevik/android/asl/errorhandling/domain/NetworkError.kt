/*
 * Models network failures as typed Error cases, each carrying an optional message, so callers can
 * match on the kind of failure instead of raw status codes; NetworkExceptionFactory turns them
 * back into exceptions.
 */
package com.dortevik.android.asl.errorhandling.domain

/**
 * message is open so each data subclass can redeclare it in its primary constructor, which makes
 * it part of that class's equals, hashCode and toString.
 */
sealed class NetworkError(open val message: String?) : Error() {

    data class BadRequest(override val message: String?) : NetworkError(message)

    data class Unauthorised(override val message: String?) : NetworkError(message)

    data class Forbidden(override val message: String?) : NetworkError(message)

    data class NotFound(override val message: String?) : NetworkError(message)

    data class RequestTimeout(override val message: String?) : NetworkError(message)

    data class TooManyRequests(override val message: String?) : NetworkError(message)

    data class InternalServerError(override val message: String?) : NetworkError(message)

    data class ServiceUnavailable(override val message: String?) : NetworkError(message)

    data class LargeFile(override val message: String?) : NetworkError(message)

    data class Conflict(override val message: String?) : NetworkError(message)

    data class SSLHandshake(override val message: String?) : NetworkError(message)

    /**
     * Catch-all case that keeps the numeric code, which the factory forwards together with the
     * message.
     */
    data class OtherNetworkError(val code: Int, override val message: String?) : NetworkError(message)
}
