package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the device do-not-disturb state column to the account table.
 */
class DoNotDisturbFeatureMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_DO_NOT_DISTURB_STATE);
    }
}
