/*
 * Carries one call recording together with its contact so it can be passed between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel have to write and read
 * the fields in exactly the same order, or later values come back misaligned. from() copies every
 * recording field from a RecordingDomainModel and attaches the given Contact.
 */
package com.dortevik.android.asl.recordings.domain.models

import android.os.Parcel
import android.os.Parcelable

import com.dortevik.android.asl.models.Contact

data class RecordingWithContactDomainModel(
    val id: String,
    val remoteNumber: String?,
    val startTimeMs: Long,
    val isIncoming: Boolean,
    val mediaInfoList: List<RecordingMediaInfoDomainModel>,
    val contact: Contact
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(remoteNumber)
        parcel.writeLong(startTimeMs)
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isIncoming) 1 else 0)
        // The count goes before the items so createFromParcel knows how many to read back. Each
        // item writes its fields inline rather than as a tagged Parcelable.
        parcel.writeInt(mediaInfoList.size)
        mediaInfoList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(contact, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RecordingWithContactDomainModel> {
        override fun createFromParcel(parcel: Parcel): RecordingWithContactDomainModel {
            // The id and contact are asserted non-null to match their declared types.
            val id = parcel.readString()!!
            val remoteNumber = parcel.readString()
            val startTimeMs = parcel.readLong()
            val isIncoming = parcel.readInt() != 0
            val size = parcel.readInt()
            val mediaInfoList = ArrayList<RecordingMediaInfoDomainModel>(size)
            repeat(size) {
                mediaInfoList.add(RecordingMediaInfoDomainModel.CREATOR.createFromParcel(parcel))
            }
            // This class's class loader is used to resolve the Contact class when it is
            // unparcelled.
            val contact = parcel.readParcelable<Contact>(RecordingWithContactDomainModel::class.java.classLoader)!!
            return RecordingWithContactDomainModel(id, remoteNumber, startTimeMs, isIncoming, mediaInfoList, contact)
        }

        override fun newArray(size: Int) = arrayOfNulls<RecordingWithContactDomainModel>(size)
    }

    companion object {
        const val START_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingWithContactDomainModel> = Creator()

        fun from(recordingModel: RecordingDomainModel, contact: Contact) =
            RecordingWithContactDomainModel(
                id = recordingModel.id,
                remoteNumber = recordingModel.remoteNumber,
                startTimeMs = recordingModel.startTimeMs,
                isIncoming = recordingModel.isIncoming,
                mediaInfoList = recordingModel.mediaInfoList,
                contact = contact
            )
    }
}
