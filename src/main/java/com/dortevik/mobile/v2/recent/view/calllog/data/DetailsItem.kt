/*
 * Pairs a contact with its optional list of calls and parcels both by hand. The contact's fields
 * come first, written through ContactData directly rather than as a nested Parcelable, then an int
 * flag that is 0 for a null list and 1 otherwise, then the size and each CallsData in sequence.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import android.os.Parcel
import android.os.Parcelable

data class DetailsItem(
    val contactData: ContactData,
    val callsList: List<CallsData>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailsItem> = object : Parcelable.Creator<DetailsItem> {

            override fun createFromParcel(parcel: Parcel) = DetailsItem(
                ContactData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<CallsData>(size)
                    for (i in 0 until size) {
                        list.add(CallsData.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )

            override fun newArray(size: Int): Array<DetailsItem?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Presence flag, then the list size followed by the items without per-item markers
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        contactData.writeToParcel(parcel, flags)
        if (callsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(callsList.size)
            for (callsData in callsList) {
                callsData.writeToParcel(parcel, flags)
            }
        }
    }
}
