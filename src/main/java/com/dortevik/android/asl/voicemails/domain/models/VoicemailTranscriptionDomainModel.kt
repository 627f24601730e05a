/*
 * Transcription result. The text may be null, and success is reported separately by isSuccessful.
 */
package com.dortevik.android.asl.voicemails.domain.models

class VoicemailTranscriptionDomainModel(val text: String?, val isSuccessful: Boolean)
