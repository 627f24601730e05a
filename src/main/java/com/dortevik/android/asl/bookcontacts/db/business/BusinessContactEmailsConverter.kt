/*
 * Maps BusinessContactEmailsDbModel to and from rows of the business contact emails table. One
 * convert reads a cursor row into a model, the other builds ContentValues for writing, and
 * createWhereAndArgs builds the selection for a model's rows. All three use the column names of
 * the V2 layout.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class BusinessContactEmailsConverter : IDbModelConverter {
    /**
     * Returns null for a null cursor; otherwise reads the row the cursor is already positioned on.
     * table_column_id is not read, so dbId keeps its default of -1.
     */
    override fun convert(cursor: Cursor?): ModelInterface? =
        cursor?.run {
            BusinessContactEmailsDbModel(
                accountId = getString(getColumnIndex("account_number")),
                extension = getString(getColumnIndex("account_extension")),
                ownerId = getString(getColumnIndex("user_id")),
                contactId = getString(getColumnIndex("contact_id")),
                type = getString(getColumnIndex(BusinessContactEmailsTable.KEY_EMAILS_TYPE)),
                emails = getString(getColumnIndex(BusinessContactEmailsTable.KEY_EMAILS))
            )
        }

    /**
     * Expects a BusinessContactEmailsDbModel; the cast fails for null or any other model type.
     */
    override fun convert(modelInterface: ModelInterface?): ContentValues =
        (modelInterface as BusinessContactEmailsDbModel).run {
            ContentValues().apply {
                put("account_number", accountId)
                put("account_extension", extension)
                put("user_id", ownerId)
                put("contact_id", contactId)
                put(BusinessContactEmailsTable.KEY_EMAILS_TYPE, type)
                put(BusinessContactEmailsTable.KEY_EMAILS, emails)
            }
        }

    override fun createWhereAndArgs(modelInterface: ModelInterface?): Pair<String, Array<String>> {
        val model = modelInterface as BusinessContactEmailsDbModel
        // Args are added in the order of the ? placeholders. For example, account "a", owner "u"
        // and a null contactId give two conditions with args [a, u]; contactId "c" adds a third
        // condition and makes the args [a, u, c].
        val args = arrayListOf(model.accountId, model.ownerId)
        val where = StringBuilder("account_number =? AND user_id =?").apply {
            if (model.contactId != null) {
                args.add(model.contactId)
                append(" AND contact_id =?")
            }
        }.toString()
        return Pair(where, args.toTypedArray())
    }
}
