/*
 * Top-level voicemail details payload; its data field carries the optional transcription.
 */
package com.dortevik.android.asl.models.webapi

data class KazooVoicemailDetailsModel(val data: DetailsData)
