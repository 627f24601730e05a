/*
 * Maps a shared favorite model to and from one row of its SQLite table, column by column. Reads
 * take the current cursor row, and writes fill ContentValues. Deletes and updates find a row by
 * account, extension and the full numbers string.
 */
package com.dortevik.android.asl.favorites.data.shared.db

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class SharedFavoriteConverter : IDbModelConverter {

    override fun convert(cursor: Cursor?): ModelInterface? {
        var resultModel: SharedFavoriteDbModel? = null
        // A null cursor gives null. No id column is read, so loaded models keep the default id of
        // -1.
        cursor?.let { dbCursor ->
            val accountNumber = dbCursor.getString(dbCursor.getColumnIndex("account_number"))
            val accountExtension = dbCursor.getString(dbCursor.getColumnIndex("account_extension"))
            val keyName = dbCursor.getString(dbCursor.getColumnIndex("key_name"))
            val keyNumber = dbCursor.getString(dbCursor.getColumnIndex("key_number"))

            resultModel = SharedFavoriteDbModel(
                account = accountNumber, extension = accountExtension, name = keyName, numbers = keyNumber
            )
        }

        return resultModel
    }

    override fun convert(model: ModelInterface?): ContentValues {
        // This unchecked cast throws on null or on any other model type.
        val resultDbModel = model as SharedFavoriteDbModel
        val contentValues = ContentValues().apply {
            put("account_number", resultDbModel.account)
            put("account_extension", resultDbModel.extension)
            put("key_name", resultDbModel.name)
            put("key_number", resultDbModel.numbers)
        }

        return contentValues
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>>? {
        val resultDbModel = model as SharedFavoriteDbModel
        // Account "a", extension "e" and numbers "1,2" give the arguments "a", "e" and "1,2". The
        // name is not matched, so every row under that account with the same numbers string is
        // affected.
        val whereClause = "account_number =? AND " +
            "account_extension =? AND key_number =? "
        return Pair(whereClause, arrayOf(resultDbModel.account, resultDbModel.extension, resultDbModel.numbers))
    }
}
