/*
 * Rebuilds users_table inside one transaction so that its schema gains the user_is_excluded
 * column.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

internal class ExcludedUsersMigration : MigrationProcedure() {
    override fun migrate(
        db: SQLiteDatabase,
        oldVersion: Int,
    ) {
        db.run {
            beginTransaction()

            // Dropping the table discards every stored user row, so the table comes back empty
            // rather than altered.
            execSQL("DROP TABLE IF EXISTS users_table;")
            execSQL("CREATE TABLE IF NOT EXISTS users_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, users_id TEXT, username TEXT, users_first_name TEXT, users_last_name TEXT, users_presense_id TEXT, users_revision TEXT, user_do_not_disturb INTEGER, users_photo INTEGER , user_is_excluded INTEGER)")

            // Marks success so that endTransaction commits both statements instead of rolling them
            // back.
            setTransactionSuccessful()
            endTransaction()
        }
    }
}
