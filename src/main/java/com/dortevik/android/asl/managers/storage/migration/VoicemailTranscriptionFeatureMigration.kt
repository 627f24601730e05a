/*
 * Rebuilds the voicemail table in one transaction, adding a voicemail_is_transcribed integer
 * column. The old table is dropped first, so every stored voicemail row is discarded rather than
 * copied.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class VoicemailTranscriptionFeatureMigration: MigrationProcedure() {
    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // The drop comes first, so IF NOT EXISTS below always creates the table with the new
        // layout.
        db.execSQL("DROP TABLE voicemail_table;")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS voicemail_table(" +
                    "table_column_id integer primary key AUTOINCREMENT," +
                    "account_number TEXT, " +
                    "account_extension TEXT, " +
                    "voicemail_web_id_name TEXT, " +
                    "voicemail_remote_name TEXT, " +
                    "voicemail_is_new INTEGER, " +
                    "voicemail_duration TEXT, " +
                    "voicemail_remote_number TEXT, " +
                    "voicemail_date INTEGER, " +
                    "voicemail_url TEXT, " +
                    "vmboxes_id TEXT, " +
                    "voicemail_sender_visible_name TEXT, " +
                    "voicemail_sender_lookup_key TEXT, " +
                    "voicemail_sender_contact_name TEXT, " +
                    "voicemail_is_transcribed INTEGER" +
                    ")"
        )
        // Marking success before ending is what makes the drop and create commit as one step.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
