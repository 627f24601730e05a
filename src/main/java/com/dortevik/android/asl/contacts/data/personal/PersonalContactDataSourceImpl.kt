/*
 * Reads the device's personal contacts through the Android contacts provider. loadContacts queries
 * the generic Data table with a projection and selection built from fixed options and hands the
 * cursor to AllContactsParser, while getById resolves a contact through its lookup URI and returns
 * its current id and lookup key. Both catch SecurityException, which the provider throws when
 * contacts permission is missing, log it and return an empty outcome, and both close their cursor
 * in finally on success and failure.
 */
package com.dortevik.android.asl.contacts.data.personal

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.dortevik.android.asl.contacts.data.personal.factory.ProjectionOptionsFactory
import com.dortevik.android.asl.contacts.data.personal.factory.SelectionFactory
import com.dortevik.android.asl.contacts.data.personal.parser.AllContactsParser
import com.dortevik.android.asl.contacts.domain.personal.ContactsResult
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.contacts.domain.personal.SearchOptions
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.TaskCancelFlag

internal class PersonalContactDataSourceImpl(private val context: Context) : PersonalContactsDataSource {
    override fun loadContacts(cancelFlag: TaskCancelFlag): ContactsResult {
        // The same options object is passed to the projection factory and to the parser, so the
        // parser only reads columns the query actually requested.
        val projectionOptions = ProjectionOptions(
            withEmails = true,
            withOrganizations = true,
            withRingtones = true
        )
        val projection = ProjectionOptionsFactory.create(projectionOptions)
        val selectionOptions = SearchOptions(
            searchInNames = true,
            searchInEmails = true,
            searchInOrganization = true,
            searchInAddress = true
        )
        val selection = SelectionFactory.create(null, selectionOptions)

        // Stays ContactsUnavailable when the task is cancelled before the query, when query
        // returns null, or when permission is denied; only a non-null cursor produces
        // ContactsReceived.
        var list: ContactsResult = ContactsResult.ContactsUnavailable
        var cursor: Cursor? = null

        try {

            if(!cancelFlag.isCancelled) {
                cursor = context.contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    null,
                    null
                )
            }
            if (cursor != null) {
                val contacts = AllContactsParser(context)
                    .parse(cursor, projectionOptions, cancelFlag)
                list = ContactsResult.ContactsReceived(contacts)
            }
        } catch (e: SecurityException) {
            ASLog.e("getAll contacts: can't get contacts: ${e.message}")
        } finally {
            cursor?.close()
        }

        return list
    }

    override suspend fun getById(contactId: Long, lookupKey: String): ContactIdentifier? {
        // A lookup URI lets the provider find the contact by lookup key even if its row id has
        // changed, so the returned id may differ from contactId.
        val contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey)
        var result: ContactIdentifier?
        var cursor: Cursor? = null
        try {
            val projection = arrayListOf<String>().apply { add(ContactsContract.Contacts._ID); add(
                ContactsContract.Contacts.LOOKUP_KEY) }
            cursor = context.contentResolver.query(contactUri, projection.toTypedArray(), null, null, null)
            result = if (cursor != null && cursor.moveToFirst()) {
                ContactIdentifier(
                    cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)),
                    ContactsCursorUtils.getLookupKey(cursor)
                )
            } else {
                null
            }
        } catch (e: SecurityException) {
            ASLog.e("getContact: can't get contacts: ${e.message}")
            result = null
        } finally {
            cursor?.close()
        }
        return result
    }

}
