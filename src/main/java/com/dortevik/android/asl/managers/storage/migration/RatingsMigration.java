package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Adds the ratings counter and the pickup-time flag to the account table.
 */
class RatingsMigration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_RATINGS_COUNTER);
        db.execSQL(AccountTable.ALTER_TABLE_ACCOUNT_PICKUP_TIME_DEFINED);
    }
}
