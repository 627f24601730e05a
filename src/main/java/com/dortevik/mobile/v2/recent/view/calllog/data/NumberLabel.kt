/*
 * Defines the labels a number can carry: five singleton objects, plus Personal, which carries
 * optional text. NumberData stores a label with writeParcelable, which records the concrete class
 * name. readParcelable later uses that name to pick the matching CREATOR, so the variants need no
 * shared tag. Each singleton writes one int, 1, that carries no meaning. Its creator reads and
 * discards that int and returns the same object, so unparceled singletons stay identical and can
 * be compared with ==. Personal writes only its text, and that text may be null.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import android.os.Parcel
import android.os.Parcelable

sealed class NumberLabel : Parcelable {

    object DirectNumber : NumberLabel() {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectNumber> = object : Parcelable.Creator<DirectNumber> {
            override fun createFromParcel(parcel: Parcel): DirectNumber {
                // Consumes the marker int so that reads which follow this label stay aligned with
                // what was written.
                parcel.readInt()
                return DirectNumber
            }

            override fun newArray(size: Int): Array<DirectNumber?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the placeholder int that createFromParcel consumes; removing either side
            // would shift every later read in the Parcel.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0
    }

    object Shared : NumberLabel() {
        @JvmField
        val CREATOR: Parcelable.Creator<Shared> = object : Parcelable.Creator<Shared> {
            override fun createFromParcel(parcel: Parcel): Shared {
                parcel.readInt()
                return Shared
            }

            override fun newArray(size: Int): Array<Shared?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0
    }

    /**
     * The text is nullable, and writeString and readString carry null through unchanged, so
     * Personal(null) round-trips as Personal(null).
     */
    data class Personal(val text: String?) : NumberLabel() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Personal> {
            override fun createFromParcel(parcel: Parcel): Personal {
                return Personal(parcel.readString())
            }

            override fun newArray(size: Int): Array<Personal?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Extension : NumberLabel() {
        @JvmField
        val CREATOR: Parcelable.Creator<Extension> = object : Parcelable.Creator<Extension> {
            override fun createFromParcel(parcel: Parcel): Extension {
                // Discards the marker int, as in DirectNumber.
                parcel.readInt()
                return Extension
            }

            override fun newArray(size: Int): Array<Extension?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0
    }

    object FaxNumber : NumberLabel() {
        @JvmField
        val CREATOR: Parcelable.Creator<FaxNumber> = object : Parcelable.Creator<FaxNumber> {
            override fun createFromParcel(parcel: Parcel): FaxNumber {
                parcel.readInt()
                return FaxNumber
            }

            override fun newArray(size: Int): Array<FaxNumber?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write must stay paired with the single readInt in this object's creator.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0
    }

    object Unknown : NumberLabel() {
        @JvmField
        val CREATOR: Parcelable.Creator<Unknown> = object : Parcelable.Creator<Unknown> {
            override fun createFromParcel(parcel: Parcel): Unknown {
                parcel.readInt()
                return Unknown
            }

            override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written only as the placeholder that the creator above discards.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0
    }
}
