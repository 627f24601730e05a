@file:JvmName("WebResultErrorsExt")

package com.dortevik.android.asl.multimedia.errors

import com.dortevik.android.asl.multimedia.web.errors.DownloadError as WebDownloadError
import com.dortevik.android.asl.multimedia.web.errors.UploadError as WebUploadError
import com.dortevik.android.asl.multimedia.web.errors.WebError as WebResultError

/**
 * The web results and media callbacks report errors as the web.errors enums; these give the same
 * error as the media error types that the interactors emit.
 */
fun WebResultError.toMediaError(): WebError = when (this) {
    WebResultError.UNABLE_CONNECTION -> WebError.UnableConnection
    WebResultError.AIRPLANE_CONNECTION -> WebError.AirplaneConnection
    WebResultError.NO_NETWORK_CONNECTION -> WebError.NoNetworkConnection
    WebResultError.INSUFFICIENT_STORAGE -> WebError.InsufficientStorage
    WebResultError.MONTHLY_LIMIT_REACHED -> WebError.MonthlyLimitReached
    WebResultError.INVALID_DEVICE -> WebError.InvalidDevice
}

fun WebDownloadError.toMediaError(): DownloadError = when (this) {
    WebDownloadError.ERROR_NULL_DATA -> DownloadError.NoData
    WebDownloadError.ERROR_FAILED_TO_SAVE_FILE -> DownloadError.FailedToSaveFile
    WebDownloadError.ERROR_NO_THUMBNAIL_BUT_DESIRED -> DownloadError.NoThumbnailButDesired
}

fun WebUploadError.toMediaError(): UploadError = when (this) {
    WebUploadError.NULL_DATA -> UploadError
}
