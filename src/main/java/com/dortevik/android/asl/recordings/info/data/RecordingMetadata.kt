package com.dortevik.android.asl.recordings.info.data

/**
 * "metadata" of a recordings response:
 * "id", "created", "modified"
 */

data class RecordingMetadata (
    val id: String?,
    val created: Long?,
    val modified: Long?
)
