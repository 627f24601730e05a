/*
 * Holds one call recording with its resolved contact and lets Android pass it between components
 * as a Parcelable. The companion's from builds an instance from a RecordingDomainModel plus a
 * Contact. CREATOR rebuilds an instance from a Parcel through the private constructor, which must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.dortevik.android.asl.recordings.records.domain.models

import android.os.Parcel
import android.os.Parcelable
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import java.util.ArrayList

data class RecordingWithContactDomainModel(
    val id: String,
    val remoteNumber: String?,
    val startTimeMs: Long,
    val isIncoming: Boolean,
    val mediaInfoList: List<RecordingMediaInfoDomainModel>,
    val contact: Contact
): Parcelable {
    /**
     * Reads the fields in write order, and the !! on id and contact throws if either comes back
     * null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt().let { size ->
            ArrayList<RecordingMediaInfoDomainModel>(size).apply {
                // The list is length-prefixed: for two entries the reader gets 2, reserves
                // capacity for 2, then decodes two entries in sequence.
                repeat(size) {
                    add(RecordingMediaInfoDomainModel.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readParcelable(RecordingWithContactDomainModel::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(remoteNumber)
            writeLong(startTimeMs)
            // The Boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
            writeInt(if (isIncoming) 1 else 0)
            writeInt(mediaInfoList.size)
            mediaInfoList.forEach {
                // Entries are written inline with no class name, which is why the reader decodes
                // them with RecordingMediaInfoDomainModel's CREATOR directly.
                it.writeToParcel(parcel, flags)
            }
            writeParcelable(contact, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val START_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingWithContactDomainModel> = Creator()

        fun from(recordingModel: RecordingDomainModel, contact: Contact): RecordingWithContactDomainModel {
            return RecordingWithContactDomainModel(
                recordingModel.id,
                recordingModel.remoteNumber,
                recordingModel.startTimeMs,
                recordingModel.isIncoming,
                recordingModel.mediaInfoList,
                contact
            )
        }
    }

    class Creator : Parcelable.Creator<RecordingWithContactDomainModel> {
        override fun createFromParcel(parcel: Parcel): RecordingWithContactDomainModel {
            return RecordingWithContactDomainModel(parcel)
        }

        override fun newArray(size: Int): Array<RecordingWithContactDomainModel?> {
            return arrayOfNulls(size)
        }
    }
}
