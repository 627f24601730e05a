/*
 * Maps UserModel to and from rows of the users table. convert(cursor) reads the current row, and
 * convert(model) builds ContentValues. createWhereAndArgs finds a user's row by user id. The id
 * column is read but never written.
 */
package com.dortevik.android.asl.managers.storage.converters

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.UserModel

class UsersConverter : IDbModelConverter {
    override fun convert(cursor: Cursor?): ModelInterface? {
        // A null cursor returns null.
        if (cursor == null) {
            return null
        }
        // The cursor must already be positioned on a row; only that row is read.
        val id = cursor.getInt(cursor.getColumnIndex("table_column_id"))
        val accountNumber = cursor.getString(cursor.getColumnIndex("account_number"))
        val userId = cursor.getString(cursor.getColumnIndex("users_id"))
        val firstName = cursor.getString(cursor.getColumnIndex("users_first_name"))
        val lastName = cursor.getString(cursor.getColumnIndex("users_last_name"))
        val username = cursor.getString(cursor.getColumnIndex("username"))
        val presenceId = cursor.getString(cursor.getColumnIndex("users_presense_id"))
        val photo = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("users_photo")))
        val revision = cursor.getString(cursor.getColumnIndex("users_revision"))
        // do-not-disturb is read as an int and converted with toBoolean, while the write below
        // puts the model value directly.
        val doNotDisturb = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("user_do_not_disturb")))
        return UserModel(id, accountNumber, userId, firstName, lastName,
                username, presenceId, photo, revision, doNotDisturb)
    }

    override fun convert(model: ModelInterface?): ContentValues {
        val model = model as UserModel
        val values = ContentValues()

        values.put("users_id", model.userId)
        values.put("account_number", model.accountNumber)
        values.put("users_first_name", model.firstName)
        values.put("users_last_name", model.lastName)
        values.put("users_presense_id", model.presenceId)
        values.put("username", model.username)
        values.put("users_revision", model.revision)
        // Unlike users_photo, this value is not passed through DatabaseUtils.toInt; ContentValues
        // picks the put overload from the value's own type.
        values.put("user_do_not_disturb", model.doNotDisturb)
        // photo is stored as a flag through toInt and read back with toBoolean.
        values.put("users_photo", DatabaseUtils.toInt(model.photo))
        return values
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {
        val userId = (model as UserModel).userId
        // The selection holds only users_id and no account number, so it matches that user id
        // across all accounts.
        return Pair("users_id =? ", arrayOf(userId))
    }
}
