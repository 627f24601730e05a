/*
 * Parcelable wrapper holding a Contact plus an optional main number and remote name. The Contact
 * goes in as a nested Parcelable read back with this class's class loader, followed by the two
 * nullable strings in the same order.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import android.os.Parcel
import android.os.Parcelable
import com.dortevik.android.asl.models.Contact

data class ContactData(
    val contact: Contact,
    val mainNumber: String?,
    val remoteName: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactData> = object : Parcelable.Creator<ContactData> {

            override fun createFromParcel(parcel: Parcel) = ContactData(
                parcel.readParcelable<Contact>(ContactData::class.java.classLoader)!!, parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<ContactData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contact, flags)
        parcel.writeString(mainNumber)
        parcel.writeString(remoteName)
    }
}
