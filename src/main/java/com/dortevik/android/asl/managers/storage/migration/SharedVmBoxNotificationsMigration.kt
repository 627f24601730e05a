/*
 * Rebuilds the voicemail box table with owner id, box type and box number columns, and recreates a
 * notifications table that holds only box ids. Everything runs in a single transaction, and a null
 * database makes the method do nothing.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class SharedVmBoxNotificationsMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase?, oldVersion: Int) {


        db?.let {

            db.beginTransaction()
            // The drop runs first, so all stored boxes are discarded and the create below always
            // applies the new columns. The resulting layout matches the one
            // SharedVmBoxTypeMigration builds.
            db.execSQL("DROP TABLE vmboxes_table;")

            db.execSQL(
                "CREATE TABLE IF NOT EXISTS vmboxes_table (" +
                        "table_column_id integer primary key AUTOINCREMENT, " +
                        "account_number TEXT, " +
                        "account_extension TEXT, " +
                        "vmboxes_id TEXT, " +
                        "vmboxes_owner_id TEXT, " +
                        "vmboxes_new_messages INTEGER, " +
                        "vmboxes_total_messages INTEGER, " +
                        "vmboxes_name TEXT, " +
                        "vmboxes_box_type TEXT, " +
                        "vmboxes_box_number TEXT" +
                        ")"
            )

            // Unlike the box table drop, this one tolerates the table being absent.
            db.execSQL("DROP TABLE IF EXISTS table_voicemails_notifications")

            db.execSQL(
                "CREATE TABLE IF NOT EXISTS table_voicemails_notifications (" +
                        "vm_box_id TEXT " +
                        ")"
            )
            db.setTransactionSuccessful()
            db.endTransaction()
        }

    }
}
