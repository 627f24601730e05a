/*
 * Builds the SQL WHERE clause for searching contact data rows. The phone condition is always
 * present, and each enabled SearchOptions flag ORs in one more condition that pairs a MIME type
 * check with a LIKE match on that kind's column. Every private builder takes the same nullable
 * search string: with null it matches every row of its MIME type, otherwise it embeds the
 * quote-escaped text in a LIKE pattern. The finished clause is logged and returned as plain text,
 * with no selection arguments.
 */
package com.dortevik.android.asl.contacts.data.personal.factory

import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import com.dortevik.android.asl.contacts.domain.personal.SearchOptions
import com.dortevik.android.asl.utils.ASLog

class SelectionFactory {
    companion object {
        /**
         * AND binds tighter than OR in SQL, so each MIME type and LIKE pair stays grouped without
         * parentheses. Example: with names and emails enabled, the result is the phone condition,
         * then " OR " and the name condition, then " OR " and the email condition.
         */
        fun create(searchString: String?, searchOptions: SearchOptions): String {
            var result = ""
            result += createPhoneSelection(searchString)
            if (searchOptions.searchInNames) {
                result += " OR "
                result += createDisplayNameSelection(searchString)
            }
            if (searchOptions.searchInEmails) {
                result += " OR "
                result += createEmailSelection(searchString)
            }
            if (searchOptions.searchInNotes) {
                result += " OR "
                result += createNotesSelection(searchString)
            }
            if (searchOptions.searchInAddress) {
                result += " OR "
                result += createAddressSelection(searchString)
            }
            if (searchOptions.searchInOrganization) {
                result += " OR "
                result += createOrganizationSelection(searchString)
            }

            // The logged line holds the full clause, including the search text.
            ASLog.d("SelectionFactory, selection - $result")
            return result
        }

        // Doubles single quotes so the value stays inside its SQL string literal
        private fun escapeQuotes(value: String): String {
            return value.replace("'", "''")
        }

        /**
         * Replacing the empty string inserts % before, between and after every character, so "123"
         * becomes "%1%2%3%" and matches a stored "1-2 3". This condition also requires
         * HAS_PHONE_NUMBER to be '1'.
         */
        private fun createPhoneSelection(searchString: String?): String {
            // A wildcard goes between every character so formatted numbers still match
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER} = '1' " +
                        "AND ${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE '${escapeQuotes(searchString.replace("", "%"))}' "
            } else {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER} = '1'"
            }
        }

        /**
         * The remaining builders share one shape: the escaped search text is wrapped in % on both
         * sides, so it matches anywhere in the column.
         */
        private fun createEmailSelection(searchString: String?): String {
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.Email.ADDRESS} LIKE '%${escapeQuotes(searchString)}%'"
            } else {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}'"
            }
        }

        /**
         * Only COMPANY is searched here; job title and department are not matched.
         */
        private fun createOrganizationSelection(searchString: String?): String {
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.Organization.COMPANY} LIKE '%${escapeQuotes(searchString)}%'"
            } else {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}'"
            }
        }

        private fun createNotesSelection(searchString: String?): String {
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.Note.NOTE} LIKE '%${escapeQuotes(searchString)}%'"
            } else {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}'"
            }
        }

        private fun createAddressSelection(searchString: String?): String {
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS} LIKE '%${escapeQuotes(searchString)}%'"
            } else {
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}'"
            }
        }

        /**
         * The match is on the contact's DISPLAY_NAME, while the MIME type check limits it to the
         * structured name row.
         */
        private fun createDisplayNameSelection(searchString: String?): String {
            return if (searchString != null) {
                "${ContactsContract.Data.MIMETYPE}='${StructuredName.CONTENT_ITEM_TYPE}' " +
                        "AND ${ContactsContract.Contacts.DISPLAY_NAME} LIKE '%${escapeQuotes(searchString)}%'"
            } else {
                "${ContactsContract.Data.MIMETYPE}='${StructuredName.CONTENT_ITEM_TYPE}'"
            }
        }
    }
}
