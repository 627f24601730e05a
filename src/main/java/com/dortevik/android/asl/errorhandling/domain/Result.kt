package com.dortevik.android.asl.errorhandling.domain

/**
 * Success may hold null data; Failure may still carry cachedData to show alongside the error.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T? = null) : Result<T>()
    data class Failure<out T>(val error: Error, val cachedData: T? = null) : Result<T>()
}
