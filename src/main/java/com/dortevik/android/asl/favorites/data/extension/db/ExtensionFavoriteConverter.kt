/*
 * Maps extension favorite records to and from SQLite rows through the columns account_number,
 * account_extension and key_favorite_extension. Reading a row never sets the row id, so records
 * read back keep dbId at -1. Writing uses all three columns, and matching a row for a where clause
 * also uses all three.
 */
package com.dortevik.android.asl.favorites.data.extension.db

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class ExtensionFavoriteConverter : IDbModelConverter {

    override fun convert(cursor: Cursor?): ModelInterface? {
        if (cursor != null) {
            // getColumnIndex returns -1 when a column is missing from the cursor.
            val account = cursor.getString(cursor.getColumnIndex("account_number"))
            val extension = cursor.getString(cursor.getColumnIndex("account_extension"))
            val favoriteExt =
                cursor.getString(cursor.getColumnIndex("key_favorite_extension"))
            return ExtensionFavoriteDbModel(account = account,
                extension = extension,
                favoriteExtension = favoriteExt)
        }
        // A null cursor yields no model rather than an error.
        return null
    }

    override fun convert(model: ModelInterface?): ContentValues {
        // The cast throws for a null model or for any other model type.
        model as ExtensionFavoriteDbModel
        val contentValues = ContentValues()
        contentValues.put("account_number", model.account)
        contentValues.put("account_extension", model.extension)
        contentValues.put("key_favorite_extension", model.favoriteExtension)
        return contentValues
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {
        // The same cast rule applies here.
        model as ExtensionFavoriteDbModel
        // The order of the args must follow the order of the placeholders in where.
        val args =
            arrayOf(model.account, model.extension, model.favoriteExtension)
        val where =
            "account_number =? AND account_extension =? AND key_favorite_extension =? "
        return Pair(where, args)
    }
}
