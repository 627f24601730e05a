/*
 * Transcription outcome and text; isSuccessful accepts any casing of success, such as SUCCESS.
 */
package com.dortevik.android.asl.models.webapi

data class Transcription(val result: String, val text: String) {
    fun isSuccessful() = result.equals("success", ignoreCase = true)
}
