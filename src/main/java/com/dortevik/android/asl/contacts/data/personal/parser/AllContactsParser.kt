/*
 * Turns a cursor over contact data rows into a map of Contact.Personal values keyed by contact id
 * and lookup key. Each row belongs to one contact, so parse walks the cursor, builds the
 * identifier and passes the row to parseAndAssembleContactData, which fetches or creates the
 * contact and stores a copy enriched by fillExistingContact. That method dispatches on the row's
 * MIME type to NumberParser, NameParser or ContactsCursorUtils, and uses containsNumber to skip a
 * repeated phone or email. The cursor is read forward from its current position and is not closed
 * here.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import com.dortevik.android.asl.contacts.data.personal.ContactsCursorUtils
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.TaskCancelFlag

class AllContactsParser(private val context: Context) {
    fun parse(
            cursor: Cursor,
            options: ProjectionOptions,
            cancelFlag: TaskCancelFlag
    ): Map<ContactIdentifier, Contact.Personal> {
        val contacts = mutableMapOf<ContactIdentifier, Contact.Personal>()
        // The cancel flag is checked after each move to the next row; once it is set, the contacts
        // gathered so far are returned as a partial map.
        while (cursor.moveToNext() && !cancelFlag.isCancelled) {
            val lookupKeyIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            // Rows with no lookup key are skipped entirely, so they never create or change a
            // contact.
            if (cursor.isNull(lookupKeyIndex)) continue

            val id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
            val key = cursor.getString(lookupKeyIndex)

            val contactIdentifier = ContactIdentifier(id, key)

            parseAndAssembleContactData(contactIdentifier, cursor, contacts, options)
        }
        return contacts
    }

    private fun parseAndAssembleContactData(
            contactIdentifier: ContactIdentifier,
            dataRowCursor: Cursor,
            contactsMap: MutableMap<ContactIdentifier, Contact.Personal>,
            options: ProjectionOptions
    ) {
        // The display name is read only from the first row seen for a contact; later rows reuse
        // the stored contact.
        val existingContact = contactsMap[contactIdentifier] ?: Contact.Personal(
                contactIdentifier.contactId,
                ContactsCursorUtils.getDisplayName(dataRowCursor),
                lookUpKey = contactIdentifier.lookUpKey.orEmpty()
        )

        val updatedContact = fillExistingContact(dataRowCursor, existingContact, options)
        // Contact.Personal is rebuilt with copy, so the new value must be written back into the
        // map for later rows to see it.
        contactsMap[contactIdentifier] = updatedContact
    }

    private fun fillExistingContact(cursor: Cursor, existingContact: Contact.Personal, options: ProjectionOptions): Contact.Personal {
        var updatedContact = existingContact
        // A ringtone is looked up only while the contact has none and ringtones were requested, so
        // the first non-empty value found wins.
        val ringtone = if (existingContact.ringtoneUri.isNullOrEmpty() && options.withRingtones) {
            ContactsCursorUtils.getRingtone(cursor)
        } else null

        if (ringtone?.isNotEmpty() == true) {
            updatedContact = existingContact.copy(ringtoneUri = ringtone)
        }

        val mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE))

        when (mimeType) {
            // Phone and email rows both become entries in the numbers list; NumberParser returns
            // null when DATA1 is null, and such rows add nothing.
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                val number = NumberParser.parse(cursor, options.withLabels, context)
                number?.let {
                    // A new list is built so the current contact's list is left as it was.
                    val newNumbers = mutableListOf<PersonalNumber>()
                    newNumbers.addAll(updatedContact.numbers)
                    if (!containsNumber(newNumbers, number)) {
                        newNumbers += number
                        updatedContact = updatedContact.copy(numbers = newNumbers)
                    }
                }
            }
            // Name, address, note and organization rows overwrite their fields, so when a contact
            // has several such rows the last one read is kept.
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                val names = NameParser.parse(cursor)
                updatedContact = updatedContact.copy(givenName = names.givenName, familyName = names.familyName)
            }
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE -> {
                val address = ContactsCursorUtils.getAddress(cursor)
                updatedContact = updatedContact.copy(addresses = address)
            }
            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE -> {
                val notes = ContactsCursorUtils.getNotes(cursor)
                updatedContact = updatedContact.copy(notes = notes)
            }
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                updatedContact = updatedContact.copy(
                        company = ContactsCursorUtils.getCompany(cursor),
                        department = ContactsCursorUtils.getDepartment(cursor),
                        jobTitle = ContactsCursorUtils.getJobTitle(cursor)
                )
            }
        }
        return updatedContact
    }

    /**
     * Only stored entries of the same kind as [searched] are compared: an email never matches a
     * phone, nor a phone an email.
     *
     * Emails count as present only when the whole raw string is equal.
     *
     * Phones are compared with separators stripped. Worked example: "(555) 123-4567" and
     * "555-1234567" both strip to "5551234567", so they count as the same number. The match is by
     * containment, so a phone number inside a longer stored one also counts as present.
     */
    private fun containsNumber(numbers: List<PersonalNumber>, searched: PersonalNumber): Boolean {
        val searchNumber = searched.number
        return numbers.any {
            val number = it.number
            val strippedNumber = PhoneNumberUtils.stripSeparators(number)
            val strippedSearchNumber = PhoneNumberUtils.stripSeparators(searchNumber)
            // Emails are compared as whole raw strings. For phones, a search that strips to empty
            // never counts as present.
            when (it) {
                is PersonalNumber.Email -> searched is PersonalNumber.Email && number == searchNumber
                is PersonalNumber.Phone -> searched is PersonalNumber.Phone &&
                        !TextUtils.isEmpty(strippedSearchNumber) && strippedNumber.contains(strippedSearchNumber)
            }
        }
    }
}
