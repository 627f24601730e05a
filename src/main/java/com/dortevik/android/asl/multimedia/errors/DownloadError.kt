package com.dortevik.android.asl.multimedia.errors

sealed class DownloadError : MediaError {

    object NoData : DownloadError()
    object UnsupportedMimeType : DownloadError()
    object FailedToSaveFile : DownloadError()

    /**
     * Reported when a thumbnail was asked for but none is available.
     */
    object NoThumbnailButDesired : DownloadError()
}
