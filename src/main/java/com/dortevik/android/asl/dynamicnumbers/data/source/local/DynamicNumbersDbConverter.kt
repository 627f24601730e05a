/*
 * Maps dynamic-number rows to DynamicNumberDbModel and back for the shared storage layer. It reads
 * a row from a Cursor, builds ContentValues for inserts, and builds the WHERE clause that picks a
 * model's rows. Each direction uses the same three DynamicNumbersTable columns.
 */
package com.dortevik.android.asl.dynamicnumbers.data.source.local

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicNumberDbModel
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class DynamicNumbersDbConverter : IDbModelConverter {
    /**
     * A null cursor yields null; otherwise the current row's three text columns fill the model, so
     * the cursor must already sit on a row.
     */
    override fun convert(cursor: Cursor?): ModelInterface? {
        return cursor?.let {
            DynamicNumberDbModel(
                accountLogin = it.getString(it.getColumnIndex(DynamicNumbersTable.KEY_ACCOUNT_NUMBER)),
                numberId = it.getString(it.getColumnIndex(DynamicNumbersTable.KEY_DYNAMIC_NUMBER_ID)),
                number = it.getString(it.getColumnIndex(DynamicNumbersTable.KEY_DYNAMIC_NUMBER))
            )
        }
    }

    override fun convert(modelInterface: ModelInterface?): ContentValues {
        // The argument must be a DynamicNumberDbModel; null or any other model type makes this
        // cast throw.
        val model = modelInterface as DynamicNumberDbModel
        // The autoincrement table_column_id is not set here, so the database assigns it.
        val contentValues = ContentValues()
        contentValues.put(
            DynamicNumbersTable.KEY_ACCOUNT_NUMBER,
            model.accountLogin
        )
        contentValues.put(
            DynamicNumbersTable.KEY_DYNAMIC_NUMBER_ID,
            model.numberId
        )
        contentValues.put(
            DynamicNumbersTable.KEY_DYNAMIC_NUMBER,
            model.number
        )
        return contentValues
    }

    /**
     * Rows are matched by account only, so the clause covers every number stored for that login,
     * not one number.
     */
    override fun createWhereAndArgs(modelInterface: ModelInterface?): Pair<String, Array<String>> {
        val model = modelInterface as DynamicNumberDbModel
        return Pair("${DynamicNumbersTable.KEY_ACCOUNT_NUMBER} =? ",
            arrayOf(model.accountLogin))
    }
}
