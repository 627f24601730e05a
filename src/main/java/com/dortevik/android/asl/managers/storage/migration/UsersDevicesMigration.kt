/*
 * Creates two tables in one transaction: a users table keyed by account number and a device table
 * keyed by account number and extension. Neither table is dropped first, so a table that already
 * exists keeps its rows and columns.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class UsersDevicesMigration : MigrationProcedure()  {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()

        // Users carry no extension column, unlike devices, and user_do_not_disturb and users_photo
        // are stored as integers.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS users_table (" +
                    "table_column_id integer primary key AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "users_id TEXT, " +
                            "username TEXT, " +
                            "users_first_name TEXT, " +
                            "users_last_name TEXT, " +
                            "users_presense_id TEXT, " +
                            "users_revision TEXT, " +
                            "user_do_not_disturb INTEGER, " +
                            "users_photo INTEGER " +
                ")"
        )

        // Each device row records its owner id, SIP username and revision, with device_enabled
        // stored as an integer.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_device (" +
                    "table_column_id integer primary key AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "account_extension TEXT, " +
                    "device_type TEXT, " +
                    "device_sip_username TEXT, " +
                    "device_id TEXT, " +
                    "device_owner_id TEXT, " +
                    "device_enabled INTEGER," +
                    "device_revision TEXT, " +
                    "device_name TEXT" +
                    ");"
        )

        // Both creates are committed together only because the transaction is marked successful
        // before endTransaction.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
