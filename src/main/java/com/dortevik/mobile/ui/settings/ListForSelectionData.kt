/*
 * Carries the data for a selection list screen (keys, display values, optional summaries, a
 * preselected key, optional disabled keys and a title) across Android components as a Parcelable.
 * writeToParcel and Creator must keep the same field order.
 */
package com.dortevik.mobile.ui.settings

import android.os.Parcel
import android.os.Parcelable

class ListForSelectionData(
    val keys: List<String>,
    val values: List<String>,
    val summary: List<String>? = null,
    val preselectedKey: String?,
    val disabledKeys: List<String>? = null,
    val screenTitle: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in createFromParcel exactly; the nullable lists
     * and strings are written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(keys)
        parcel.writeStringList(values)
        parcel.writeStringList(summary)
        parcel.writeString(preselectedKey)
        parcel.writeStringList(disabledKeys)
        parcel.writeString(screenTitle)
    }

    class Creator : Parcelable.Creator<ListForSelectionData> {
        override fun createFromParcel(parcel: Parcel): ListForSelectionData {
            val keys = parcel.createStringArrayList()
            val values = parcel.createStringArrayList()
            val summaries = parcel.createStringArrayList()
            val preselectedKey = parcel.readString()
            val disabledKeys = parcel.createStringArrayList()
            val screenTitle = parcel.readString()

            // keys, values and screenTitle must be non-null; a null read for any of them throws a
            // NullPointerException.
            return ListForSelectionData(keys!!, values!!, summaries, preselectedKey, disabledKeys, screenTitle!!)
        }

        override fun newArray(size: Int): Array<ListForSelectionData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListForSelectionData> = Creator()
    }

}
