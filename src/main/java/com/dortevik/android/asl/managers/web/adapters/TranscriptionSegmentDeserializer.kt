/*
 * Reads one transcription segment sent as a positional JSON array. Index 0 holds an object with
 * numeric "start" and "end", index 1 the speaker and index 2 the text. These are packed into a
 * Segment with a TimeRange.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dortevik.android.asl.recordings.data.MediaInfoResponse
import java.lang.reflect.Type

class TranscriptionSegmentDeserializer : JsonDeserializer<MediaInfoResponse.Segment> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MediaInfoResponse.Segment {
        // An element that is not an array, or has fewer than three items, throws here or on the
        // indexed reads below.
        val jsonArray = json.asJsonArray
        val firstElement = jsonArray[TIME_INDEX].asJsonObject
        val start = firstElement["start"].asDouble
        val end = firstElement["end"].asDouble

        val speaker = jsonArray[SPEAKER_INDEX].asString
        val text = jsonArray[TEXT_INDEX].asString

        return MediaInfoResponse.Segment(
            timeRange = MediaInfoResponse.TimeRange(
                start = start,
                end = end
            ),
            speaker = speaker,
            text = text
        )
    }

    companion object {
        private const val TIME_INDEX = 0
        private const val SPEAKER_INDEX = 1
        private const val TEXT_INDEX = 2
    }
}
