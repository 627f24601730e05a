/*
 * Voicemail record that travels between Android components as a Parcelable. writeToParcel and
 * CREATOR must handle the same fields in the same order with matching types, or every later field
 * is read wrong. isNew and isDeleted are derived only from the folder.
 */
package com.dortevik.android.asl.voicemails.domain.models

import android.os.Parcel
import android.os.Parcelable
import com.dortevik.android.asl.models.Contact

data class VoicemailDomainModel(
    val voicemailId: String,
    val remoteName: String,
    val folder: VoicemailFolder,
    val duration: String,
    val remoteNumber: String,
    val date: Long = 0L,
    val vmBoxId: String,
    val isTranscribed: Boolean = false,
    val contact: Contact?
) : Parcelable {

    fun isNew(): Boolean = folder == VoicemailFolder.NEW
    fun isDeleted(): Boolean = folder == VoicemailFolder.DELETED

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(voicemailId)
            writeString(remoteName)
            // Writes the enum name, not its value, so NEW is written as "NEW" and is read back
            // with valueOf.
            writeString(folder.name)
            writeString(duration)
            writeString(remoteNumber)
            writeLong(date)
            writeString(vmBoxId)
            // The boolean is sent as an int: 1 for true and 0 for false, and any nonzero int reads
            // back as true.
            writeInt(if (isTranscribed) 1 else 0)
            writeParcelable(contact, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<VoicemailDomainModel> {
        /**
         * Each readString is forced non-null with !!, so a null at that position throws. The
         * non-null fields written above never produce one.
         */
        override fun createFromParcel(parcel: Parcel): VoicemailDomainModel =
            VoicemailDomainModel(
                voicemailId = parcel.readString()!!,
                remoteName = parcel.readString()!!,
                folder = VoicemailFolder.valueOf(parcel.readString()!!),
                duration = parcel.readString()!!,
                remoteNumber = parcel.readString()!!,
                date = parcel.readLong(),
                vmBoxId = parcel.readString()!!,
                isTranscribed = parcel.readInt() != 0,
                contact = parcel.readParcelable(VoicemailDomainModel::class.java.classLoader)
            )

        override fun newArray(size: Int): Array<VoicemailDomainModel?> = arrayOfNulls(size)
    }
}
