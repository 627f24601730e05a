/*
 * Converts web, upload and compression failures into ComposerAttachmentError values that the
 * composer reports. Each converter is an extension function built on a when expression. The upload
 * and compression converters list every case with no else branch, so a new enum constant must be
 * mapped before the code compiles. Several distinct causes deliberately collapse into one composer
 * error.
 */
package com.dortevik.android.asl.messaging.conversation

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError
import com.dortevik.android.asl.messagecompose.domain.WebAttachmentError
import com.dortevik.android.asl.multimedia.errors.CompressionError
import com.dortevik.android.asl.multimedia.web.errors.UploadError
import com.dortevik.android.asl.multimedia.web.errors.WebError

internal fun WebError.toAttachmentError(): ComposerAttachmentError {
    // Only these five web errors have an attachment equivalent; any other WebError is reported
    // as a plain upload error.
    return when (this) {
        WebError.UNABLE_CONNECTION -> WebAttachmentError.UnableConnection
        WebError.AIRPLANE_CONNECTION -> WebAttachmentError.AirplaneConnection
        WebError.NO_NETWORK_CONNECTION -> WebAttachmentError.NoConnection
        WebError.INSUFFICIENT_STORAGE -> WebAttachmentError.InsufficientStorage
        WebError.MONTHLY_LIMIT_REACHED -> WebAttachmentError.MonthlyLimitReached
        else -> ComposerAttachmentError.UploadError
    }
}

internal fun UploadError.toAttachmentError(): ComposerAttachmentError {
    // Null upload data is the only upload failure and counts as a generic upload error.
    return when (this) {
        UploadError.NULL_DATA -> ComposerAttachmentError.UploadError
    }
}

internal fun CompressionError.toAttachmentError(): ComposerAttachmentError {
    return when (this) {
        // Failing to save and failing to open a stream both surface as file-creation failures.
        CompressionError.FAIL_SAVE_FILE -> ComposerAttachmentError.FailedToCreateNewFile
        // Internal failures and thumbnail-not-applicable share one generic compression error.
        CompressionError.COMPRESSION_INTERNAL -> ComposerAttachmentError.CompressionError
        CompressionError.THUMBNAIL_NOT_APPLICABLE -> ComposerAttachmentError.CompressionError
        CompressionError.MAX_SIZE_EXCEEDED -> ComposerAttachmentError.UnsupportedLargeFile
        CompressionError.UNSUPPORTED_TYPE -> ComposerAttachmentError.UnsupportedType
        CompressionError.FAIL_OPEN_STREAM -> ComposerAttachmentError.FailedToCreateNewFile
        CompressionError.FAIL_READ_STREAM -> ComposerAttachmentError.InvalidFileData
    }
}
