/*
 * Optional id plus created and modified numbers, used by both recording response wrappers.
 */
package com.dortevik.android.asl.recordings.data

data class RecordingMetadata(
    val id: String?,
    val created: Long?,
    val modified: Long?
)
