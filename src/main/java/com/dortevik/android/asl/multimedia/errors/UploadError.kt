package com.dortevik.android.asl.multimedia.errors

/**
 * A single object, so an upload failure carries no detail about its cause.
 */
object UploadError : MediaError
