/*
 * Holds one phone number together with its label and four display flags, and makes it Parcelable.
 * writeToParcel and createFromParcel must handle the fields in the same order, because a Parcel
 * has no field names.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import android.os.Parcel
import android.os.Parcelable

data class NumberData(
    val label: NumberLabel,
    val number: String,
    val isMessagingVisible: Boolean,
    val isBlockedNumber: Boolean = false,
    val isSharedNumber: Boolean = false,
    val isFaxVisible: Boolean = false,
) : Parcelable {

    /**
     * The order is the label, the number, then the four flags. Each flag is written as an int of 1
     * or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(label, flags)
        parcel.writeString(number)
        parcel.writeInt(if (isMessagingVisible) 1 else 0)
        parcel.writeInt(if (isBlockedNumber) 1 else 0)
        parcel.writeInt(if (isSharedNumber) 1 else 0)
        parcel.writeInt(if (isFaxVisible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NumberData> {
        override fun createFromParcel(parcel: Parcel): NumberData {
            // The arguments are read in the order they were written, and any nonzero int reads as
            // true. The !! throws if the label or the number reads back as null.
            return NumberData(
                parcel.readParcelable(NumberData::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NumberData?> {
            return arrayOfNulls(size)
        }
    }
}
