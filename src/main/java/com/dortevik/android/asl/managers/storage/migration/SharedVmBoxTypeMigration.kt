/*
 * Drops and recreates the voicemail box table with owner id, box type and box number columns in
 * one transaction, discarding every stored box. A null database skips all of it.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class SharedVmBoxTypeMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase?, oldVersion: Int) {


        db?.let{

            db.beginTransaction()
            db.execSQL("DROP TABLE vmboxes_table;")

            // The old table was just dropped, so IF NOT EXISTS never finds it here and the new
            // column set always takes effect.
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

            db.setTransactionSuccessful()
            db.endTransaction()
        }

    }
}
