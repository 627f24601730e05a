/*
 * Turns transcription segments into WebVTT text: a WEBVTT header line, then for each segment a
 * blank line, a "start --> end" timing line and the segment text.
 */
package com.dortevik.android.asl.recordings.domain

import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import java.util.concurrent.TimeUnit

class VttFormatter {

    fun toVTTString(segments: List<RecordingTranscriptionDomainModel.Segment>?): String {
        if (segments == null) return ""
        val builder = StringBuilder()
        builder.append(WEBVTT).append('\n')
        segments.forEach {
            builder.append('\n')
                .append(it.timeRange.startMs.getTime() + " --> " + it.timeRange.endMs.getTime())
                .append('\n')
                .append(it.text)
                .append('\n')
        }
        return builder.toString()
    }

    /**
     * Splits a millisecond count into whole minutes, seconds within the minute and leftover
     * milliseconds, with no hours field; e.g. 125430 gives 2 minutes, 125 % 60 = 5 seconds and
     * 125430 - 120000 - 5000 = 430, so "02:05.430".
     */
    private fun Long.getTime(): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(this)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % SECONDS_IN_MINUTE
        val millis = this - minutes * MILLISECONDS_IN_MINUTE - seconds * MILLISECONDS
        return String.format(OO_OO_OOO, minutes, seconds, millis)
    }

    companion object {
        private const val WEBVTT = "WEBVTT"
        private const val OO_OO_OOO = "%02d:%02d.%03d"
        private const val SECONDS_IN_MINUTE = 60
        private const val MILLISECONDS_IN_MINUTE = 60 * 1000
        private const val MILLISECONDS = 1000
    }
}
