/*
 * Builds the column list for a contacts data query from a ProjectionOptions value. A fixed base of
 * seven columns always comes first: primary display name, contact id, lookup key, MIME type and
 * the generic DATA1 to DATA3 columns that the parsers read for numbers, labels and names. Each
 * enabled option then appends the columns for its kind of data, and the list is returned as an
 * array in the order the columns were added.
 */
package com.dortevik.android.asl.contacts.data.personal.factory

import android.provider.ContactsContract
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions

class ProjectionOptionsFactory {
    companion object {
        /**
         * Only the flags on projectionOptions decide the extra columns, so with every flag off the
         * result holds just the seven base columns.
         */
        fun create(projectionOptions: ProjectionOptions): Array<String> {
            val columns = ArrayList<String>()
            columns += ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY
            columns += ContactsContract.Data.CONTACT_ID
            columns += ContactsContract.Contacts.LOOKUP_KEY
            columns += ContactsContract.Data.MIMETYPE
            columns += ContactsContract.Data.DATA1
            columns += ContactsContract.Data.DATA2
            columns += ContactsContract.Data.DATA3

            if (projectionOptions.withLabels) {
                columns += ContactsContract.Data.DATA2
                columns += ContactsContract.Data.DATA3
            }

            if (projectionOptions.withEmails) {
                columns += ContactsContract.CommonDataKinds.Email.ADDRESS
                if (projectionOptions.withLabels) {
                    columns += ContactsContract.Data.DATA2
                    columns += ContactsContract.Data.DATA3
                }
            }

            if (projectionOptions.withOrganizations) {
                columns += ContactsContract.CommonDataKinds.Organization.COMPANY
                columns += ContactsContract.CommonDataKinds.Organization.TITLE
                columns += ContactsContract.CommonDataKinds.Organization.DEPARTMENT
            }

            if (projectionOptions.withAddresses) {
                columns += ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
            }

            if (projectionOptions.withNotes) {
                columns += ContactsContract.CommonDataKinds.Note.NOTE
            }

            if (projectionOptions.withRingtones) {
                columns += ContactsContract.Contacts.CUSTOM_RINGTONE
            }

            return columns.toTypedArray()
        }
    }
}
