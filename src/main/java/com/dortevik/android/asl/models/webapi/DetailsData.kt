/*
 * Holds a voicemail's transcription, which may be null if none is present.
 */
package com.dortevik.android.asl.models.webapi

data class DetailsData(
    val transcription: Transcription?
)
