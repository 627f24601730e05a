package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the Kazoo account, owner and device ids and the roaming-check time to the account table.
 * Subclasses add the server-address part.
 */
public abstract class CommonKazooApiAndRoamingMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_ACCOUNT_ID);
        db.execSQL(AccountTable.ALTER_TABLE_KAZOO_OWNER_ID);
        db.execSQL(AccountTable.ALTER_TABLE_KAZOO_DEVICE_ID);
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_ROAMING_CHECK_TS);
    }
}
