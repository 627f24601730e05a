/*
 * Gives callers one entry point for exception handling by delegating to ErrorFactory.
 */
package com.dortevik.android.asl.errorhandling.data

import com.dortevik.android.asl.errorhandling.domain.Error

internal object ExceptionHandler {
    fun handle(e: Exception): Error = ErrorFactory.create(e)
}
