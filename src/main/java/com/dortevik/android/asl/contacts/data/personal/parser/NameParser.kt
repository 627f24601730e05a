/*
 * Reads the given and family names from DATA2 and DATA3 of a structured name row and returns them
 * in a NamesBundle.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils

class NameParser {
    companion object {
        fun parse(cursor: Cursor): NamesBundle {
            var givenName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2))
            var familyName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3))

            // Null and empty values both become empty strings, so NamesBundle never holds null.
            if(TextUtils.isEmpty(givenName)) {
                givenName = ""
            }

            if(TextUtils.isEmpty(familyName)) {
                familyName = ""
            }

            return NamesBundle(givenName, familyName)
        }
    }
}
