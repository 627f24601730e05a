/*
 * Applies the messaging schema change inside one transaction. It drops and recreates the extension
 * table, which discards its existing rows, and adds two messaging columns to the account table. It
 * also creates the extension phone number, DIDs and messaging notification tables. Subclasses
 * decide whether a relogin follows.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbsMessagingMigration extends MigrationProcedure {

    @Override
    public void migrate(SQLiteDatabase db, int version) {
        db.beginTransaction();

        db.execSQL("DROP TABLE extension_table;");
        db.execSQL("CREATE TABLE IF NOT EXISTS extension_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, extension_number TEXT, extension_name TEXT, extension_type TEXT, extension_online INTEGER, extension_email TEXT, extension_user_id TEXT )");
        db.execSQL("ALTER TABLE account_table ADD COLUMN account_messaging_did TEXT;");
        db.execSQL("ALTER TABLE account_table ADD COLUMN account_messaging_did_status INTEGER;");
        db.execSQL("CREATE TABLE IF NOT EXISTS extension_phone_number_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, phone_number TEXT, is_fax_number INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS dids_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, did TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS messaging_notifications_table (table_column_id integer primary key AUTOINCREMENT, phone_number TEXT, notification_type TEXT, msg_id TEXT, box_id TEXT, from_number TEXT, is_media INTEGER, text TEXT )");

        // Marking the transaction successful before endTransaction is what makes it commit instead
        // of rolling back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
