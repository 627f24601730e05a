/*
 * Carries one media entry of a recording through an Android Parcel. It holds an optional
 * transcription and an optional duration. writeToParcel lays the fields out in a fixed order and
 * writes an int flag before each nullable value. Creator reads them back in that same order. The
 * transcription's own parcel methods run in the middle, so both sides must stay in step.
 */
package com.dortevik.android.asl.recordings.domain.models

import android.os.Parcel
import android.os.Parcelable

class RecordingMediaInfoDomainModel(
        val mediaId: String,
        val transcribed: Boolean,
        val transcription: RecordingTranscriptionDomainModel?,
        val durationMs: Long? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaId)
        parcel.writeInt(if (transcribed) 1 else 0)
        // A 0 flag alone marks a missing transcription. A 1 means the transcription's fields
        // follow at once, so the reader knows whether to call its Creator.
        if(transcription == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            transcription.writeToParcel(parcel, flags)
        }
        if(durationMs == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(durationMs)
        }
    }

    class Creator : Parcelable.Creator<RecordingMediaInfoDomainModel> {
        override fun createFromParcel(parcel: Parcel): RecordingMediaInfoDomainModel {
            // Kotlin evaluates arguments left to right, so the reads run in write order: id,
            // transcribed int, transcription flag and body, then duration flag and long.
            // readString()!! throws if the id comes back null.
            return RecordingMediaInfoDomainModel(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else RecordingTranscriptionDomainModel.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<RecordingMediaInfoDomainModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingMediaInfoDomainModel> = Creator()
    }
}
