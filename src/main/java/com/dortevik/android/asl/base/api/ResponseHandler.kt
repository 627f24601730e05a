package com.dortevik.android.asl.base.api

import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException

/**
 * Wraps the outcome of a web request into a Resource: the answer on success, or an error carrying
 * the exception and a message that tells what went wrong.
 */
class ResponseHandler {

    fun <T> handleSuccess(data: T): Resource<T> = Resource.success(data)

    fun <T> handleException(e: Exception): Resource<T> {
        ASLog.e("ResponseHandler: request failed", e)
        val message = when (e) {
            is UserLogoutException -> USER_LOGGED_OUT
            is NetworkException -> e.message ?: "$ERROR_CODE_PREFIX${e.errorCode}"
            is IOException -> CONNECTION_ERROR
            else -> e.message ?: UNKNOWN_ERROR
        }
        return Resource(Status.ERROR, null, message, e)
    }

    private companion object {
        const val USER_LOGGED_OUT = "User is logged out"
        const val CONNECTION_ERROR = "Connection error"
        const val UNKNOWN_ERROR = "Unknown error"
        const val ERROR_CODE_PREFIX = "Error "
    }
}
