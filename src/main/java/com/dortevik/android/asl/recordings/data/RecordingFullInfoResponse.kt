/*
 * Wraps a list of media entries, read from the "data" key, with optional metadata.
 */
package com.dortevik.android.asl.recordings.data

import com.google.gson.annotations.SerializedName

class RecordingFullInfoResponse(val metadata: RecordingMetadata?, @SerializedName("data")val dataList: List<MediaInfoResponse>?)
