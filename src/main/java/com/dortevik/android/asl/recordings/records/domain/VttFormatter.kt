/*
 * Turns transcription segments into WebVTT text: a WEBVTT header line, then for each segment a
 * blank line, a start --> end cue timing line and the segment text.
 */
package com.dortevik.android.asl.recordings.records.domain

import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import java.util.concurrent.TimeUnit

class VttFormatter {

    fun toVTTString(segments: List<RecordingTranscriptionDomainModel.Segment>?): String {
        // Null input yields an empty string with no header; an empty list yields only the header
        // line.
        segments ?: return ""
        val builder = buildString {
            append(WEBVTT).append('\n')
            segments.forEach { segment ->
                append('\n')
                append("${getTime(segment.timeRange.startMs)} --> ${getTime(segment.timeRange.endMs)}").append('\n')
                append(segment.text).append('\n')
            }
        }

        return builder
    }

    /**
     * Splits the milliseconds into minutes, seconds and a remainder, so 83456 gives "01:23.456";
     * minutes are never folded into hours and can run past two digits.
     */
    private fun getTime(time: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        val second =
            TimeUnit.MILLISECONDS.toSeconds(time) % SECONDS_IN_MINUTE
        val milliseconds = time - minutes * MILLISECONDS_IN_MINUTE -
                second * MILLISECONDS
        return String.format(
            OO_OO_OOO,
            minutes,
            second,
            milliseconds
        )
    }

    companion object {
        private const val WEBVTT = "WEBVTT"
        private const val OO_OO_OOO = "%02d:%02d.%03d"
        private const val SECONDS_IN_MINUTE = 60
        private const val MILLISECONDS_IN_MINUTE = 60000
        private const val MILLISECONDS = 1000
    }
}
