package com.dortevik.android.asl.recordings.info.data

/**
 * Response to request "<account_id>/users/<user_id>/recordings/<media_id>".
 *
 * "metadata": {...}
 * Shows the metadata of the entire response
 *
 * "data": {...}
 * Shows the info of one recording.
 **/

class RecordingMediaInfoResponse(
    val metadata: RecordingMetadata?,
    val data: MediaInfoResponse?,
) {
}
