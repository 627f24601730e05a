/*
 * Carries a voicemail's transcription, which may be null when absent.
 */
package com.dortevik.android.asl.voicemails.data.api.models

data class DetailsData(val transcription: Transcription?)
