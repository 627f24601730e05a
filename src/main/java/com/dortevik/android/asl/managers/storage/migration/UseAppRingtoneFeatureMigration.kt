/*
 * Adds an account_use_app_ringtone integer column to the account table, so existing rows read 0 by
 * default.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class UseAppRingtoneFeatureMigration: MigrationProcedure() {
    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.execSQL("ALTER TABLE account_table ADD COLUMN account_use_app_ringtone INTEGER DEFAULT 0;")
    }
}
