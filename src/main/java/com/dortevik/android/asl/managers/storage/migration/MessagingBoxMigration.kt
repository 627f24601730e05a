/*
 * Creates message_box_table if it is missing, inside a transaction. Each row describes a messaging
 * box for an account number and extension.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class MessagingBoxMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()

        // IF NOT EXISTS lets this statement run again without error.
        db.execSQL("CREATE TABLE IF NOT EXISTS message_box_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_box_id TEXT, key_box_number TEXT, key_is_notificaiton_enabled INTEGER, key_is_coworkers_enabled INTEGER, key_is_shared INTEGER, key_box_name TEXT )")

        db.setTransactionSuccessful()
        db.endTransaction()
    }

}
