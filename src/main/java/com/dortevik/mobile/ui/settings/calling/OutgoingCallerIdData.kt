/*
 * Carries one account's caller id choices between screens by flattening them into a Parcel and
 * rebuilding them from it. writeToParcel and CREATOR.createFromParcel must keep the same order and
 * types: a nullable string, a boolean stored as an int, two string lists, then three strings.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Parcel
import android.os.Parcelable

class OutgoingCallerIdData(
    val selectedCallerIdNumber: String?,
    val isSelectedCallerIdAvailable: Boolean,
    val directNumbers: List<String>,
    val dynamicNumbers: List<String>,
    val accountNumber: String?,
    val profileName: String?,
    val accountName: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(selectedCallerIdNumber)
        // The flag is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (isSelectedCallerIdAvailable) 1 else 0)
        parcel.writeStringList(directNumbers)
        parcel.writeStringList(dynamicNumbers)
        parcel.writeString(accountNumber)
        parcel.writeString(profileName)
        parcel.writeString(accountName)
    }

    companion object CREATOR : Parcelable.Creator<OutgoingCallerIdData> {
        override fun createFromParcel(parcel: Parcel): OutgoingCallerIdData {
            return OutgoingCallerIdData(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<OutgoingCallerIdData?> {
            return arrayOfNulls(size)
        }
    }
}
