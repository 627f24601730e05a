/*
 * Converts personal favorites to and from SQLite rows, and builds the selection that identifies
 * one stored favorite. Converting a model writes five columns and leaves table_column_id out.
 * Reading a cursor brings that column back as dbId. The two methods that take a model cast it, so
 * any other ModelInterface type throws ClassCastException.
 */
package com.dortevik.android.asl.favorites.data.personal.db

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class PersonalFavoriteConverter : IDbModelConverter {
    override fun convert(model: ModelInterface): ContentValues {
        model as PersonalFavoriteDbModel
        val content = ContentValues()
        content.put("favorite_lookup_key", model.lookupKey)
        content.put("favorite_system_id", model.contactId)
        content.put("favorite_name", model.name)
        content.put("account_number", model.accountLogin)
        content.put("account_extension", model.extension)
        return content
    }

    override fun convert(cursor: Cursor?): ModelInterface {
        // A null cursor yields the empty model, with id -1 and blank strings.
        cursor ?: return PersonalFavoriteDbModel.createEmptyModel()

        val id = cursor.getInt(cursor.getColumnIndex("table_column_id"))
        val lookupKey = cursor.getString(cursor.getColumnIndex("favorite_lookup_key"))
        // The contact id is read as a long to match its Long field.
        val contactId = cursor.getLong(cursor.getColumnIndex("favorite_system_id"))
        val name = cursor.getString(cursor.getColumnIndex("favorite_name"))
        val accountLogin = cursor.getString(cursor.getColumnIndex("account_number"))
        val extension = cursor.getString(cursor.getColumnIndex("account_extension"))
        return PersonalFavoriteDbModel(id, lookupKey, contactId, name, accountLogin, extension)
    }

    override fun createWhereAndArgs(model: ModelInterface): Pair<String, Array<String>> {
        model as PersonalFavoriteDbModel
        // The order must follow the placeholders in the where string: account, lookup key, contact
        // id, extension. For example, contactId 42 becomes "42".
        val args = arrayOf(
            model.accountLogin,
            model.lookupKey ?: "",
            model.contactId.toString(),
            model.extension
        )
        // Only rows that match all four values are selected, so the same contact can be stored
        // once per account and extension.
        val where = "account_number =?  AND favorite_lookup_key =?  AND favorite_system_id =?  AND account_extension =? "
        return Pair.create(where, args)
    }
}
