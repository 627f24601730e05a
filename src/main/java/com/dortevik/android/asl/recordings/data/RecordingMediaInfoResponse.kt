/*
 * Holds one optional media entry with optional metadata from a single-item response.
 */
package com.dortevik.android.asl.recordings.data

class RecordingMediaInfoResponse(val metadata: RecordingMetadata?, val data: MediaInfoResponse?)
