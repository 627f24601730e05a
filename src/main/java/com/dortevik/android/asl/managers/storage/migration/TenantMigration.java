package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the tenant column to the account table.
 */
class TenantMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_TENANT_DEFINED);
    }
}
