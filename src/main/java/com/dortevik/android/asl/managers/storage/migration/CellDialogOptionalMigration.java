package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the "show cellular dialog" flag; existing accounts get 1, so they see the dialog once.
 */
class CellDialogOptionalMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_NEED_TO_SHOW_DIALOG);
    }
}
