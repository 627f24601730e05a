/*
 * Parcelable carrier for a template's id, name and body. writeToParcel and createFromParcel must
 * handle the three strings in the same order: id, then name, then body.
 */
package com.dortevik.mobile.v2.messagingtemplates.models

import android.os.Parcel
import android.os.Parcelable

class TemplateParam(val id: String, val name: String, val body: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(body)
        }
    }

    companion object CREATOR : Parcelable.Creator<TemplateParam> {
        override fun createFromParcel(parcel: Parcel): TemplateParam {
            return with(parcel) {
                // The non-null asserts match the non-null fields that writeToParcel wrote.
                TemplateParam(readString()!!, readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<TemplateParam?> = arrayOfNulls(size)
    }
}
