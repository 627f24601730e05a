/*
 * Lists the HTTP status codes that get a specific NetworkError. Declaration order is not numeric,
 * so ordinal does not follow code.
 */
package com.dortevik.android.asl.errorhandling.data

enum class HttpErrorCodes(val code: Int) {
    BadRequest(400),
    Unauthorised(401),
    Forbidden(403),
    NotFound(404),
    RequestTimeout(408),
    TooManyRequests(429),
    InternalServerError(500),
    ServiceUnavailable(503),
    //Another network errors
    PayloadTooLarge(413),
    Conflict(409)
}
