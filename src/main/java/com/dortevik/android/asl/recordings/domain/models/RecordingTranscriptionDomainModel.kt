/*
 * Holds a recording's transcription, with optional text and summary and timed speaker segments,
 * and flattens it into an Android Parcel. Each of the three types writes its fields in a fixed
 * order, and its Creator reads them back in that same order. Nesting follows the tree: the
 * transcription writes each Segment, and each Segment writes its TimeRange first. Nullable strings
 * go through writeString, which stores null itself. The segment list, however, needs an explicit
 * presence flag and a count.
 */
package com.dortevik.android.asl.recordings.domain.models

import android.os.Parcel
import android.os.Parcelable

data class RecordingTranscriptionDomainModel(
        val id: String,
        val createdMs: Long,
        val summary: String?,
        val segments: List<Segment>?,
        val text: String?,
        val duration: Double,
        val mediaName: String,
        val oomaLocalName: String?,
        val oomaLocalNumber: String?,
        val oomaRemoteNumber: String?,
        val direction: String,
        val durationMs: Long,
        val ownerId: String,
        val start: Long,
        val callerIdNumber: String,
) : Parcelable {

    /**
     * Holds one speaker's stretch of text within the transcription, tied to a time range.
     */
    data class Segment(
            val timeRange: TimeRange,
            val speaker: String,
            val text: String,
    ) : Parcelable {

        /**
         * TimeRange goes first, so createFromParcel must read its two longs before speaker and
         * text.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            timeRange.writeToParcel(parcel, flags)
            parcel.writeString(speaker)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Segment> {
            override fun createFromParcel(parcel: Parcel): Segment {
                // Arguments evaluate left to right, so TimeRange is read before the two strings.
                // Either !! throws if that string was stored as null.
                return Segment(
                        TimeRange.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Segment?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Segment> = Creator()
        }
    }

    /**
     * Gives the start and end of a segment in milliseconds. It is written as two bare longs with
     * no flag or header.
     */
    data class TimeRange(
            val startMs: Long,
            val endMs: Long,
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(startMs)
            parcel.writeLong(endMs)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<TimeRange> {
            override fun createFromParcel(parcel: Parcel): TimeRange {
                return TimeRange(
                        parcel.readLong(),
                        parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<TimeRange?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TimeRange> = Creator()
        }
    }

    /**
     * This field order is the wire format, since the parcel carries no field names. Reordering,
     * adding or removing a field here requires the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(createdMs)
        parcel.writeString(summary)
        // let binds segments to a local so the null check smart-casts it. A null list writes only
        // 0. Otherwise the code writes 1, the size, then each segment. For example, two segments
        // give 1, 2, then both segment bodies.
        segments.let {list ->
            if(list == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(list.size)
                list.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        // text and the ooma fields are nullable but need no flag, because writeString stores null
        // directly.
        parcel.writeString(text)
        parcel.writeDouble(duration)
        parcel.writeString(mediaName)
        parcel.writeString(oomaLocalName)
        parcel.writeString(oomaLocalNumber)
        parcel.writeString(oomaRemoteNumber)
        parcel.writeString(direction)
        parcel.writeLong(durationMs)
        parcel.writeString(ownerId)
        parcel.writeLong(start)
        parcel.writeString(callerIdNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RecordingTranscriptionDomainModel> {
        override fun createFromParcel(parcel: Parcel): RecordingTranscriptionDomainModel {
            // Each read consumes the parcel in write order. Each !! throws if a non-null field
            // came back null, which shows the order has drifted or the data is corrupt.
            return RecordingTranscriptionDomainModel(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString(),
                    // a presence flag precedes the segment count
                    if(parcel.readInt() == 0) null else parcel.readInt().let {size ->
                        ArrayList<Segment>(size).also { list ->
                            repeat(size) {
                                // Each Segment read takes its TimeRange longs and then two
                                // strings. This leaves the parcel positioned at the next segment
                                // or at text.
                                list.add(Segment.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<RecordingTranscriptionDomainModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingTranscriptionDomainModel> = Creator()
    }
}
