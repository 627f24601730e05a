/*
 * Pairs transcription text with its result status; isSuccessful matches result against "success"
 * ignoring case.
 */
package com.dortevik.android.asl.voicemails.data.api.models

data class Transcription(val result: String, val text: String) {
    fun isSuccessful(): Boolean = result.equals("success", true)
}
