package com.dortevik.android.asl.errorhandling

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.toException
import java.io.IOException

/**
 * Declared for Java callers: a network failure becomes its exception, an I/O failure an
 * IOException, and any other failure (logout, generic) silently yields the cached data instead of
 * throwing.
 */
@Throws(com.dortevik.android.asl.network.exceptions.NetworkException::class, IOException::class)
fun <T> Result<T>.extractDataOrThrowException(): T {
    // Converts a Result back into a plain value or a thrown exception, for callers written in
    // throwing style.
    return when (this) {
        is Result.Success -> data as T

        is Result.Failure -> {
            when (error) {
                is NetworkError -> throw error.toException()

                is Error.IOError -> throw IOException()

                else -> cachedData as T
            }
        }
    }
}
