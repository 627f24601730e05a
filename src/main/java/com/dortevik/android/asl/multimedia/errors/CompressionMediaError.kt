package com.dortevik.android.asl.multimedia.errors

/**
 * The compression failures as media errors, one object per CompressionError constant, so the
 * screens can show them beside download, upload and web errors.
 */
sealed class CompressionMediaError : MediaError {

    object CompressionInternal : CompressionMediaError()
    object MaxSizeExceeded : CompressionMediaError()
    object ThumbnailNotApplicable : CompressionMediaError()
    object UnsupportedType : CompressionMediaError()
    object FailOpenStream : CompressionMediaError()
    object FailReadStream : CompressionMediaError()
    object FailSaveFile : CompressionMediaError()
}
