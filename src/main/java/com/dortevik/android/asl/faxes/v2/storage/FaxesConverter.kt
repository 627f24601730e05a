/*
 * Converts fax read-state models to and from table_faxes rows, and builds the selection that picks
 * one row. Each method casts the model to FaxesDbModel, so another model type or a null model
 * fails the cast, while a null cursor gives null.
 */
package com.dortevik.android.asl.faxes.v2.storage

import android.content.ContentValues
import android.database.Cursor
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

/**
 * Maps FaxesDbModel to rows of table_faxes and back. A row is selected by account, extension and
 * fax id.
 */
internal class FaxesConverter : IDbModelConverter {

    /**
     * table_column_id is not put, so dbId is never written to the row.
     */
    override fun convert(model: ModelInterface?): ContentValues {
        val fax = model as FaxesDbModel
        return ContentValues().apply {
            put("account_number", fax.accountLogin)
            put("account_extension", fax.extension)
            put(FaxesDbModel.KEY_FAX_ID, fax.faxId)
            // The boolean is stored as an int, and the cursor conversion turns it back with
            // DatabaseUtils.toBoolean.
            put(FaxesDbModel.KEY_FAX_IS_UNREAD, DatabaseUtils.toInt(fax.isUnread))
        }
    }

    override fun convert(cursor: Cursor?): ModelInterface? =
        cursor?.let {
            // Null text columns become empty strings, and a column missing from the cursor makes
            // getColumnIndexOrThrow throw.
            FaxesDbModel(
                it.getInt(it.getColumnIndexOrThrow("table_column_id")),
                it.getString(it.getColumnIndexOrThrow("account_number")) ?: "",
                it.getString(it.getColumnIndexOrThrow("account_extension")) ?: "",
                it.getString(it.getColumnIndexOrThrow(FaxesDbModel.KEY_FAX_ID)) ?: "",
                DatabaseUtils.toBoolean(it.getInt(it.getColumnIndexOrThrow(FaxesDbModel.KEY_FAX_IS_UNREAD)))
            )
        }

    /**
     * Matches one fax of one account login and extension; the args follow the placeholders in
     * order.
     */
    override fun createWhereAndArgs(model: ModelInterface?): android.util.Pair<String, Array<String>> {
        val fax = model as FaxesDbModel
        return android.util.Pair(
            "account_number =? AND account_extension =? AND ${FaxesDbModel.KEY_FAX_ID} =? ",
            arrayOf(fax.accountLogin, fax.extension, fax.faxId)
        )
    }
}
