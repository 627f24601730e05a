/*
 * Maps MessagingBoxInfoModel to and from rows of the messaging box table. convert(cursor) reads
 * the current row, and convert(model) builds ContentValues for it. createWhereAndArgs selects rows
 * by account number and extension. The id column is read but not written.
 */
package com.dortevik.android.asl.managers.storage.converters

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import com.dortevik.android.asl.models.ModelInterface

class MessagingBoxConverter : IDbModelConverter {
    override fun convert(cursor: Cursor?): ModelInterface? {
        if (cursor == null) {
            // A null cursor returns null, so callers must handle a missing model.
            return null
        }
        // The cursor must already sit on a row; only that row is read.
        val id = cursor.getInt(cursor.getColumnIndex("table_column_id"))
        val accNumber = cursor.getString(cursor.getColumnIndex("account_number"))
        val accExtension = cursor.getString(cursor.getColumnIndex("account_extension"))
        val boxId = cursor.getString(cursor.getColumnIndex("key_box_id"))
        val boxName = cursor.getString(cursor.getColumnIndex("key_box_name"))
        val boxNumber = cursor.getString(cursor.getColumnIndex("key_box_number"))
        val boxIsShared = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("key_is_shared")))
        val notificaiton = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("key_is_notificaiton_enabled")))
        val coworkers = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("key_is_coworkers_enabled")))
        return MessagingBoxInfoModel(id, accNumber, accExtension, boxId, boxName, boxNumber, boxIsShared, notificaiton, coworkers)
    }

    override fun convert(model: ModelInterface?): ContentValues {
        val model = model as MessagingBoxInfoModel
        val values = ContentValues()

        values.put("key_box_id", model.boxId)
        // The comparison with true turns a null or false alert flag into the same stored value, so
        // a null never reaches the column.
        values.put("key_is_notificaiton_enabled", DatabaseUtils.toInt(model.isMessageAlerts == true))
        values.put("key_is_coworkers_enabled", DatabaseUtils.toInt(model.isCoworkersAlerts == true))
        // isShared is passed straight to toInt, with no null mapping like the two alert flags
        // above.
        values.put("key_is_shared", DatabaseUtils.toInt(model.isShared))
        values.put("key_box_name", model.name)
        values.put("key_box_number", model.number)

        values.put("account_number", model.accountNumber)
        values.put("account_extension", model.accountExtenstion)
        return values
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {
        // Destructuring takes the model's second and third components by position, which the
        // cursor path fills with account number and extension.
        val (_, accountNumber, accountExtenstion) = model as MessagingBoxInfoModel
        // The selection holds no box id, so it matches every box row of that account and
        // extension, not a single box.
        return Pair("account_number =? AND account_extension =? ",
                arrayOf(accountNumber, accountExtenstion))

    }
}
