package com.dortevik.android.asl.utils;

/**
 * Why a request could not reach the server.
 */
public enum NetworkError {
    /** Airplane mode is on. */
    AIRPLANE_CONNECTION_ERROR,
    /** The device has no network connection. */
    NO_NETWORK_CONNECTION_ERROR,
    /** There is a connection, but the server could not be reached. */
    UNABLE_CONNECTION_ERROR
}
