/*
 * Rebuilds calllogs_table from scratch in one transaction, so stored call logs are discarded and
 * the table comes back empty.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding call logs services
 */
class CallLogsMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Dropping first makes the IF NOT EXISTS below always create the new layout, even over an
        // older one.
        db.execSQL("DROP TABLE IF EXISTS calllogs_table")
        // Start and end are stored as integers and the rest as text; rows are scoped by account
        // number and extension.
        db.execSQL("CREATE TABLE IF NOT EXISTS calllogs_table (" +
                "table_column_id integer primary key AUTOINCREMENT, " +
                "account_number TEXT, " +
                "account_extension TEXT, " +
                "calllogs_id TEXT, " +
                "calllogs_call_id TEXT, " +
                "calllogs_call_start INTEGER, " +
                "calllogs_call_end INTEGER, " +
                "calllogs_call_type TEXT, " +
                "calllogs_call_callee TEXT, " +
                "calllogs_call_caller TEXT " +
                ")")
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
