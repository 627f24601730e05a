/*
 * Holds one call-log entry and parcels it by hand: writeToParcel writes the eight fields in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order, so both must
 * change together. The call type crosses as its enum name, the start time as a Long and the
 * recordings as a string list.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import android.os.Parcel
import android.os.Parcelable
import com.dortevik.android.asl.calllogs.mapper.CallLogType

data class CallsData(
        val callLogId: String,
        val callId: String,
        val callLogType: CallLogType,
        val dateWhen: String,
        val callStart: String,
        val callStartEpoch: Long,
        val callRecordings: List<String>,
        val duration: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallsData> = object : Parcelable.Creator<CallsData> {

            // Each !! throws on a null string, which writeToParcel never writes because every
            // field is non-null.
            override fun createFromParcel(parcel: Parcel) = CallsData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    CallLogType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.createStringArrayList()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int): Array<CallsData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(callLogId)
        parcel.writeString(callId)
        parcel.writeString(callLogType.name)
        parcel.writeString(dateWhen)
        parcel.writeString(callStart)
        parcel.writeLong(callStartEpoch)
        parcel.writeStringList(callRecordings)
        parcel.writeString(duration)
    }
}
