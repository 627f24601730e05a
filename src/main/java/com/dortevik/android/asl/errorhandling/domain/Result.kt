/*
 * Wraps an operation outcome as Success or Failure, with helpers that read the error or any usable
 * data from one result or a list of results.
 */
package com.dortevik.android.asl.errorhandling.domain

import com.dortevik.android.asl.network.exceptions.NetworkException

sealed class Result<out T> {

    data class Success<out T>(val data: T? = null) : Result<T>()
    data class Failure<out T>(val error: Error, val cachedData: T? = null) : Result<T>()
}

fun Result<*>.getError(): Error? = when {
    this is Result.Failure -> error
    // A Success holding null data is still reported as an error, as IncorrectDataError.
    this is Result.Success && data == null -> Error.IncorrectDataError
    else -> null
}

/**
 * A Failure can still give back its cachedData, which may be null.
 */
fun <T> Result<T>.extractData(): T? = when (this) {
    is Result.Success -> data
    is Result.Failure -> cachedData
}

/**
 * Returns the first error in list order, so any later errors are dropped; an empty list, or one
 * with no errors, gives null.
 */
fun List<Result<*>>.getErrors(): Error? {
    forEach { result ->
        val error = result.getError()
        if (error != null) return error
    }
    return null
}

fun NetworkError.toException(): NetworkException = NetworkExceptionFactory().create(this)
