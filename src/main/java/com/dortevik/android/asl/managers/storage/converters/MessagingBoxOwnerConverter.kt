/*
 * Maps MessagingBoxOwnerModel, a link between a box id and an owner id, to and from rows scoped by
 * account number and extension. The id column is read but never written.
 */
package com.dortevik.android.asl.managers.storage.converters

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.MessagingBoxOwnerModel
import com.dortevik.android.asl.models.ModelInterface

class MessagingBoxOwnerConverter : IDbModelConverter {
    override fun convert(cursor: Cursor?): ModelInterface? {
        if (cursor == null) {
            // A null cursor returns null rather than an empty model.
            return null
        }
        // The cursor must already be positioned on a row.
        val id = cursor.getInt(cursor.getColumnIndex("table_column_id"))
        val accNumber = cursor.getString(cursor.getColumnIndex("account_number"))
        val accExtension = cursor.getString(cursor.getColumnIndex("account_extension"))
        val boxId = cursor.getString(cursor.getColumnIndex("key_box_id"))
        val ownerId = cursor.getString(cursor.getColumnIndex("key_owner_id"))

        return MessagingBoxOwnerModel(id, accNumber, accExtension, boxId, ownerId)
    }

    override fun convert(model: ModelInterface?): ContentValues {
        val model = model as MessagingBoxOwnerModel
        val values = ContentValues()

        values.put("key_box_id", model.boxId)
        values.put("key_owner_id", model.ownerId)

        values.put("account_number", model.accountNumber)
        values.put("account_extension", model.accountExtenstion)
        return values
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {
        // The components are positional: second and third match the account number and extension
        // passed in the cursor path. Because no box or owner id is in the selection, every owner
        // row of that account and extension matches.
        val (_, accountNumber, accountExtenstion) = model as MessagingBoxOwnerModel
        return Pair("account_number =? AND account_extension =? ",
                arrayOf(accountNumber, accountExtenstion))

    }
}
