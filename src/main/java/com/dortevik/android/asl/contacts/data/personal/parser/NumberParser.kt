/*
 * Converts a phone or email data row into a PersonalNumber, optionally with its label from
 * LabelParser. The MIME type picks the kind and DATA1 supplies the value.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber

class NumberParser {
    companion object {
        fun parse(cursor: Cursor, withLabel: Boolean, context: Context): PersonalNumber? {
            val mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE))
            val numberType = getNumberType(mimeType)
            // Rows of any other MIME type, and rows whose DATA1 is null, give null, which the
            // caller treats as nothing to add.
            if (numberType == NumberType.INVALID) return null
            val number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1))
            number?: return null
            // The label is resolved only when withLabel is set; otherwise the entry carries a null
            // label.
            val label = if (withLabel) LabelParser.parse(cursor, numberType, context) else null
            return when(mimeType) {
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> PersonalNumber.Phone(
                        number,
                        label
                )
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> PersonalNumber.Email(
                        number,
                        label
                )
                else -> null
            }
        }

        /**
         * Maps the MIME type to the NumberType that LabelParser uses to choose between the phone
         * and email label tables.
         */
        private fun getNumberType(mimeType: String): NumberType {
            return when (mimeType) {
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> NumberType.PHONE
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> NumberType.EMAIL
                else -> NumberType.INVALID
            }
        }
    }
}
