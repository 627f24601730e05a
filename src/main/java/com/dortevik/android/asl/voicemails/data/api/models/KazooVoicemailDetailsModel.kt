/*
 * Top-level wrapper whose data field holds voicemail details, including transcription.
 */
package com.dortevik.android.asl.voicemails.data.api.models

data class KazooVoicemailDetailsModel(val data: DetailsData)
