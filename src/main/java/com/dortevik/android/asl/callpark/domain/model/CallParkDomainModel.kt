/*
 * Holds one parked call, with Parcelable written by hand so it can travel in Android bundles and
 * intents.
 */
package com.dortevik.android.asl.callpark.domain.model

import android.os.Parcel
import android.os.Parcelable

data class CallParkDomainModel(
    val slotName: String?,
    val callId: String?,
    val callerNumber: String?,
    val duration: Long,
    val parkedByName: String?,
    val parkedByNumber: String?,
) : Parcelable {

    class Creator : Parcelable.Creator<CallParkDomainModel> {
        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing the order on
         * one side only would shift values between fields.
         */
        override fun createFromParcel(parcel: Parcel) = CallParkDomainModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<CallParkDomainModel?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which Android looks up when it rebuilds
         * the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CallParkDomainModel> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(slotName)
        writeString(callId)
        writeString(callerNumber)
        writeLong(duration)
        writeString(parkedByName)
        writeString(parkedByNumber)
    }
}
