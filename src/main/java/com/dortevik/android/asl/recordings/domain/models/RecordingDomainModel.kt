/*
 * Holds one recorded call with its remote party, start time, direction and media entries.
 */
package com.dortevik.android.asl.recordings.domain.models

class RecordingDomainModel(
    val id: String,
    val remoteNumber: String?,
    val remoteName: String?,
    val startTimeMs: Long,
    val isIncoming: Boolean,
    val mediaInfoList: List<RecordingMediaInfoDomainModel>,
)
