/*
 * Parcelable value for a contact's email or phone entry. The base class holds the generic number
 * and label, while each data subclass keeps its own copies. Each subclass writes them to a Parcel
 * in a fixed order that its CREATOR reads back.
 */
package com.dortevik.android.asl.contacts.domain.personal

import android.os.Parcel
import android.os.Parcelable

sealed class PersonalNumber private constructor(number: String, label: String?) : Parcelable {

    /**
     * Set from the subclass constructor, so for Email it is the address and for Phone the phone
     * number.
     */
    val number: String = number
    val label: String? = label

    data class Email(
        val emailNumber: String,
        val emailLabel: String? = null
    ) : PersonalNumber(emailNumber, emailLabel) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match createFromParcel: the value first, then the nullable label.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(emailNumber)
            writeString(emailLabel)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Email> {
                override fun createFromParcel(parcel: Parcel): Email {
                    return Email(parcel.readString()!!, parcel.readString())
                }

                override fun newArray(size: Int): Array<Email?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Phone(
        val phoneNumber: String,
        val phoneLabel: String? = null
    ) : PersonalNumber(phoneNumber, phoneLabel) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same layout as Email: the number, then the label.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(phoneNumber)
            writeString(phoneLabel)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Phone> {
                override fun createFromParcel(parcel: Parcel): Phone {
                    return Phone(parcel.readString()!!, parcel.readString())
                }

                override fun newArray(size: Int): Array<Phone?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
