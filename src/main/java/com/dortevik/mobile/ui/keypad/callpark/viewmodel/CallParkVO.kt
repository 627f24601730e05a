/*
 * A Parcelable value object for one parked call, with its fields already formatted for display, so
 * it can be passed between screens. writeToParcel and createFromParcel must read and write the
 * seven strings in the same order.
 */
package com.dortevik.mobile.ui.keypad.callpark.viewmodel

import android.os.Parcel
import android.os.Parcelable

data class CallParkVO(
    val slotName: String?,
    val callId: String?,
    val callerName: String?,
    val callerNumber: String?,
    val duration: String,
    val parkedBy: String?,
    val parkedByExt: String?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(slotName)
            writeString(callId)
            writeString(callerName)
            writeString(callerNumber)
            writeString(duration)
            writeString(parkedBy)
            writeString(parkedByExt)
        }
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<CallParkVO> {
        override fun createFromParcel(parcel: Parcel): CallParkVO {
            with(parcel) {
                return CallParkVO(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()!!,
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<CallParkVO?> {
            return arrayOfNulls(size)
        }
    }

}
