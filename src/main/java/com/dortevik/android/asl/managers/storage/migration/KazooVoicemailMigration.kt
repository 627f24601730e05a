/*
 * Restructures voicemail storage in one transaction. It drops folder_table, creates vmboxes_table
 * for voicemail boxes, and recreates voicemail_table with a vmboxes_id column that links each
 * message to its box.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class KazooVoicemailMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // IF EXISTS makes this drop a no-op when folder_table is absent.
        db.execSQL("DROP TABLE IF EXISTS folder_table;")
        db.execSQL("CREATE TABLE IF NOT EXISTS vmboxes_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, vmboxes_id TEXT, vmboxes_owner_id TEXT, vmboxes_new_messages INTEGER, vmboxes_total_messages INTEGER, vmboxes_name TEXT, vmboxes_box_type TEXT, vmboxes_box_number TEXT)")
        // Existing voicemail rows are discarded here rather than copied into the new table.
        db.execSQL("DROP TABLE voicemail_table;")
        db.execSQL("CREATE TABLE IF NOT EXISTS voicemail_table(table_column_id integer primary key AUTOINCREMENT,account_number TEXT, account_extension TEXT, voicemail_web_id_name TEXT, voicemail_remote_name TEXT, voicemail_is_new INTEGER, voicemail_duration TEXT, voicemail_remote_number TEXT, voicemail_date INTEGER, voicemail_url TEXT, vmboxes_id TEXT, voicemail_sender_visible_name TEXT, voicemail_sender_lookup_key TEXT, voicemail_sender_contact_name TEXT, voicemail_is_transcribed INTEGER)")

        db.setTransactionSuccessful()
        db.endTransaction()
    }

}
