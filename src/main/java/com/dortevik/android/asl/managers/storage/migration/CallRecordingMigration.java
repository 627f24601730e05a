package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the call recording status column; existing accounts read "not available".
 */
class CallRecordingMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_CALL_RECORDING_STATUS);
    }
}
