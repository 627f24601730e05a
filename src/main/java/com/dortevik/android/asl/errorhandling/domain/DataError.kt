/*
 * Data-related failures, grouped as their own sealed branch under Error.
 */
package com.dortevik.android.asl.errorhandling.domain

sealed class DataError : Error() {

    object NotFoundError : DataError()
    object BigDataError : DataError()
}
