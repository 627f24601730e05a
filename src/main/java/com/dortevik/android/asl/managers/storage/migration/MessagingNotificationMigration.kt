/*
 * Recreates messaging_notifications_table with its current columns inside one transaction, which
 * discards any notifications already stored.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class MessagingNotificationMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Because the drop has no IF EXISTS, it throws if the table is absent, so the create below
        // is not reached.
        db.execSQL("DROP TABLE messaging_notifications_table;")
        db.execSQL("CREATE TABLE IF NOT EXISTS messaging_notifications_table (table_column_id integer primary key AUTOINCREMENT, phone_number TEXT, notification_type TEXT, msg_id TEXT, box_id TEXT, from_number TEXT, is_media INTEGER, text TEXT )")
        db.setTransactionSuccessful()
        db.endTransaction()
    }

}
