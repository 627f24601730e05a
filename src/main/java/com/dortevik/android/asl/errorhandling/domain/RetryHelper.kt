/*
 * Runs a suspending block that returns a Result and, while it fails with an error that needRetry
 * accepts, reruns it after a fixed delay up to retryCount more times. A success or a rejected
 * error returns at once; if the tries run out, the last failure is returned.
 */
package com.dortevik.android.asl.errorhandling.domain

import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.delay

private const val LOG_TAG = "RetryHelper: "
private const val RETRY_DELAY_MILLISECONDS_DEFAULT = 2000L
private const val RETRY_COUNT_DEFAULT = 3

suspend fun <T> performWithRetry(
    retryCount: Int = RETRY_COUNT_DEFAULT,
    delay: Long = RETRY_DELAY_MILLISECONDS_DEFAULT,
    needRetry: (Error) -> Boolean = { error -> error is Error.IOError || error is NetworkError }, // by default I/O and network errors only
    block: suspend () -> Result<T>,
): Result<T> {
    var result: Result<T> = block()
    if (result !is Result.Failure) {
        return result
    }
    val error = result.error
    if (!needRetry(error) || retryCount <= 0) {
        ASLog.d(LOG_TAG + " performWithRetry: there is no need to retry, error = $error")
        return result
    }
    ASLog.d(LOG_TAG + " performWithRetry: retrying $retryCount times, error = $error")
    // With the defaults the block runs at most four times in all, each rerun waiting 2000 ms
    // first.
    repeat(retryCount) {
        delay(delay)
        result = block()
        if ((result is Result.Failure && !needRetry(result.error)) ||
            result is Result.Success) {
            return result
        }
    }
    return result // last result even if error
}
