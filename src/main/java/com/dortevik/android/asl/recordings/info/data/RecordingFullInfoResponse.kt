package com.dortevik.android.asl.recordings.info.data

import com.google.gson.annotations.SerializedName

/**
 * Response to request "<account_id>/users/<user_id>/recordings?filter_cdr_id=<record_id>".
 * Expected request filtered by "cdr_id".
 *
 * "metadata": {...}
 * Shows the metadata of the entire response
 *
 * "data": [...]
 * Shows the list of recordings.
 */

class RecordingFullInfoResponse(
    val metadata: RecordingMetadata?,
    @SerializedName("data")
    val dataList: List<MediaInfoResponse>?,
)
