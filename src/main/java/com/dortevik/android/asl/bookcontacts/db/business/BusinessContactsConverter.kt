/*
 * Maps business contact rows between a SQLite cursor, ContentValues and BusinessContactDbModel.
 * Reading uses convert(cursor), writing uses convert(model), and updates or deletes use
 * createWhereAndArgs. Column names come from BusinessContactsTable, UserContactTable and
 * AccountRelationTable, plus the literal "account_extension". Methods that take a model cast it
 * without checking and throw ClassCastException for any other type.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable
import com.dortevik.android.asl.models.ModelInterface

/**
 * This is [IDbModelConverter] implementation for conversion between [BusinessContactDbModel] and [BusinessContactsTable]'s data
 */
class BusinessContactsConverter : IDbModelConverter {

    /**
     * Builds the model from the row the cursor already points at, without moving the cursor; a
     * null cursor yields null.
     */
    override fun convert(cursor: Cursor?): ModelInterface? =
        cursor?.run {
            BusinessContactDbModel(
                accountId = getString(getColumnIndex(AccountRelationTable.KEY_ACCOUNT_NUMBER)),
                extension = getString(getColumnIndex("account_extension")),
                ownerId = getString(getColumnIndex(UserContactTable.KEY_USER_ID)),
                contactId = getString(getColumnIndex(UserContactTable.KEY_CONTACT_ID)),
                firstName = getString(getColumnIndex(BusinessContactsTable.KEY_CONTACT_NAME)),
                lastName = getString(getColumnIndex(BusinessContactsTable.KEY_CONTACT_LASTNAME)),
                company = getString(getColumnIndex(BusinessContactsTable.KEY_COMPANY)),
                department = getString(getColumnIndex(BusinessContactsTable.KEY_DEPARTMENT)),
                jobTitle = getString(getColumnIndex(BusinessContactsTable.KEY_JOB_TITLE)),
                notes = getString(getColumnIndex(BusinessContactsTable.KEY_NOTES)),
                addresses = getString(getColumnIndex(BusinessContactsTable.KEY_ADDRESSES))
            )
        }

    /**
     * Puts all eleven model columns but not the row id, which SQLite assigns on insert.
     */
    override fun convert(model: ModelInterface): ContentValues {
        return (model as BusinessContactDbModel).run {
            ContentValues().apply {
                put(AccountRelationTable.KEY_ACCOUNT_NUMBER, accountId)
                put("account_extension", extension)
                put(UserContactTable.KEY_USER_ID, ownerId)
                put(UserContactTable.KEY_CONTACT_ID, contactId)
                put(BusinessContactsTable.KEY_CONTACT_NAME, firstName)
                put(BusinessContactsTable.KEY_CONTACT_LASTNAME, lastName)
                put(BusinessContactsTable.KEY_COMPANY, company)
                put(BusinessContactsTable.KEY_DEPARTMENT, department)
                put(BusinessContactsTable.KEY_JOB_TITLE, jobTitle)
                put(BusinessContactsTable.KEY_NOTES, notes)
                put(BusinessContactsTable.KEY_ADDRESSES, addresses)
            }
        }
    }

    /**
     * Unlike the numbers converter, this selection never includes the contact id. A model with
     * accountId "A1", ownerId "U1" and contactId "C7" gives args ["A1", "U1"]. The clause then
     * matches every contact row for that account and owner, whatever its contact id.
     */
    override fun createWhereAndArgs(model: ModelInterface): Pair<String, Array<String>> =
        (model as BusinessContactDbModel).run {
            Pair("${AccountRelationTable.KEY_ACCOUNT_NUMBER} =? AND ${UserContactTable.KEY_USER_ID} =?", arrayOf(accountId, ownerId))
        }
}
