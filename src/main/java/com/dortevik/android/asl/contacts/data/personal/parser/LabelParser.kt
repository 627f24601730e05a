/*
 * Resolves the display label for a phone or email row from the type code stored in DATA2.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

class LabelParser {
    companion object {
        fun parse(cursor: Cursor, numberType: NumberType, context: Context): String? {
            var label: String?
            val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2))
            // Type 0 is the custom type, whose label text is stored in DATA3; any other code
            // becomes the platform's localized label for that type, and INVALID yields null.
            if (type == 0) {
                label = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3))
            } else {
                label = when (numberType) {
                    NumberType.PHONE -> ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, type, "") as String
                    NumberType.EMAIL -> ContactsContract.CommonDataKinds.Email.getTypeLabel(context.resources, type, "") as String
                    else -> null
                }
            }
            return label
        }
    }
}
