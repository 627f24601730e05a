/*
 * Adds a key_favorite_user_id text column to extension_favorite_table and keeps its rows, which
 * get NULL there.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

internal class FavoriteContactUserIdMigration : MigrationProcedure() {
    override fun migrate(
        db: SQLiteDatabase?,
        oldVersion: Int,
    ) {
        // With a null db every call is skipped, so nothing changes.
        db?.beginTransaction()
        db?.execSQL("ALTER TABLE extension_favorite_table " + "ADD COLUMN key_favorite_user_id TEXT;")
        db?.setTransactionSuccessful()
        db?.endTransaction()
    }
}
