/*
 * Failure reasons for a web request, held by BaseWebResult.
 */
package com.dortevik.android.asl.multimedia.web.errors;

public enum WebError {
    UNABLE_CONNECTION,
    AIRPLANE_CONNECTION,
    NO_NETWORK_CONNECTION,
    INSUFFICIENT_STORAGE,
    MONTHLY_LIMIT_REACHED,
    INVALID_DEVICE;
}
