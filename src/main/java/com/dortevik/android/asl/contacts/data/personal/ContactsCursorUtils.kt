/*
 * Reads single column values from the current row of a contacts provider cursor, looking each
 * column up by name, so the cursor must already sit on a row whose projection includes that
 * column. Most getters turn a null value into an empty string, while the lookup key and ringtone
 * are returned as stored.
 */
package com.dortevik.android.asl.contacts.data.personal

import android.database.Cursor
import android.provider.ContactsContract

internal class ContactsCursorUtils {
    companion object {
        fun getContactId(cursor: Cursor): Long {
            return cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
        }

        fun getDisplayName(cursor: Cursor): String {
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            return name ?: ""
        }

        fun getLookupKey(cursor: Cursor): String {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
        }

        /**
         * Null when the contact has no custom ringtone set.
         */
        fun getRingtone(cursor: Cursor): String? {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE))
        }

        /**
         * The organization, note and postal column names alias the generic Data columns, so these
         * values only mean what their names say when the row's MIME type is that kind.
         */
        fun getCompany(cursor: Cursor): String {
            val company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY))
            return company ?: ""
        }
        fun getJobTitle(cursor: Cursor): String {
            val jobTitle = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))
            return jobTitle ?: ""
        }
        fun getDepartment(cursor: Cursor): String {
            val department = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT))
            return department ?: ""
        }

        fun getNotes(cursor: Cursor): String {
            val notes = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))
            return notes ?: ""
        }

        fun getAddress(cursor: Cursor): String {
            val address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
            return address ?: ""
        }
    }
}
