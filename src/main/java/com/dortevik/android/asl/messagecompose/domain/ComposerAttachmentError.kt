/*
 * Singleton failure kinds carried by the error events of AttachmentEvent. Because the class is
 * sealed, a when over it can be exhaustive, and WebAttachmentError extends it.
 */
package com.dortevik.android.asl.messagecompose.domain

sealed class ComposerAttachmentError {
    object UnsupportedType : ComposerAttachmentError()
    object UnsupportedLargeFile : ComposerAttachmentError()
    object CompressionError : ComposerAttachmentError()
    object UploadError : ComposerAttachmentError()
    object FailedToCreateNewFile : ComposerAttachmentError()
    object InvalidFileData : ComposerAttachmentError()
}
