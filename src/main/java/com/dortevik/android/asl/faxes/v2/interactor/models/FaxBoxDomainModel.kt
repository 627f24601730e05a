/*
 * Describes a fax box and implements Parcelable by hand, so it can travel in Android parcels. The
 * parcel constructor has to read the fields in exactly the order writeToParcel writes them: id,
 * ownerId, type name, name, fax numbers, unread count.
 */
package com.dortevik.android.asl.faxes.v2.interactor.models

import android.os.Parcel
import android.os.Parcelable

class FaxBoxDomainModel(
    val id: String,
    val ownerId: String? = null,
    var type: Type,
    val name: String? = null,
    var faxNumbers: List<String>? = null,
    var unreadCount: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        Type.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ownerId)
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeStringList(faxNumbers)
        parcel.writeInt(unreadCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Type {
        COMMON, USER
    }

    companion object CREATOR : Parcelable.Creator<FaxBoxDomainModel> {
        override fun createFromParcel(parcel: Parcel): FaxBoxDomainModel {
            return FaxBoxDomainModel(parcel)
        }

        override fun newArray(size: Int): Array<FaxBoxDomainModel?> {
            return arrayOfNulls(size)
        }
    }
}
