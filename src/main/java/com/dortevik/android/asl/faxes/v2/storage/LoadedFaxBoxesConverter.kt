/*
 * Converts models of loaded fax boxes to and from table_loaded_fax_boxes rows, and builds the
 * selection for one box of an account extension. A row holds only the login, the extension and the
 * box id; a null model or another model type fails the cast.
 */
package com.dortevik.android.asl.faxes.v2.storage

import android.content.ContentValues
import android.database.Cursor
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

/**
 * Maps LoadedFaxBoxesDbModel to rows of table_loaded_fax_boxes and back. A row is selected by
 * account, extension and fax box id.
 */
internal class LoadedFaxBoxesConverter : IDbModelConverter {

    /**
     * table_column_id is not put, so dbId is never written.
     */
    override fun convert(model: ModelInterface?): ContentValues {
        val box = model as LoadedFaxBoxesDbModel
        return ContentValues().apply {
            put("account_number", box.accountLogin)
            put("account_extension", box.extension)
            put(LoadedFaxBoxesTable.KEY_BOX_ID, box.faxBoxId)
        }
    }

    override fun convert(cursor: Cursor?): ModelInterface? =
        cursor?.let {
            // Null text columns read back as empty strings, and the id comes from table_column_id.
            LoadedFaxBoxesDbModel(
                it.getInt(it.getColumnIndexOrThrow("table_column_id")),
                it.getString(it.getColumnIndexOrThrow("account_number")) ?: "",
                it.getString(it.getColumnIndexOrThrow("account_extension")) ?: "",
                it.getString(it.getColumnIndexOrThrow(LoadedFaxBoxesTable.KEY_BOX_ID)) ?: ""
            )
        }

    /**
     * The args fill the placeholders in order: login, extension, box id.
     */
    override fun createWhereAndArgs(model: ModelInterface?): android.util.Pair<String, Array<String>> {
        val box = model as LoadedFaxBoxesDbModel
        return android.util.Pair(
            "account_number =? AND account_extension =? AND ${LoadedFaxBoxesTable.KEY_BOX_ID} =? ",
            arrayOf(box.accountLogin, box.extension, box.faxBoxId)
        )
    }
}
