/*
 * Upgrades the schema in one step. It rebuilds the account table by copying its rows to a
 * temporary table, dropping and recreating the table in the V3 layout, copying the rows back and
 * dropping the copy. It then sets the two flags on the rebuilt rows. Last, it creates the device,
 * cellular and two block-list tables, each keyed by table_column_id and tied to an account by
 * login and extension.
 */
package com.dortevik.android.asl.managers.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.dortevik.android.asl.managers.storage.tables.AccountTable;

/**
 * Rebuilds the account table to the V3 layout (onboarding and cellular-flow flags), raises both
 * flags for the active account, and creates the device, cellular and block-list tables.
 */
class NewCellular2Migration extends MigrationProcedure {

    @Override
    void migrate(SQLiteDatabase db, int oldVersion) {
        // These six statements must run in this order: between the drop and the copy back, the
        // accounts exist only in the temporary table.
        db.execSQL(AccountTable.CREATE_TMP_TABLE_V3);
        db.execSQL(AccountTable.COPY_ACCOUNT_TABLE_V3_TO_TMP);
        db.execSQL(AccountTable.DROP_ACCOUNT_TABLE);
        db.execSQL(AccountTable.CREATE_TABLE_ACCOUNT_V3);
        db.execSQL(AccountTable.COPY_TMP_V3_TO_ACCOUNT_TABLE);
        db.execSQL(AccountTable.DROP_TMP_TABLE);
        // The flag updates run after the copy back, so they change the rebuilt V3 table.
        db.execSQL(AccountTable.UPDATE_ONBOARDING_FOR_EXISTING_ACCOUNTS);
        db.execSQL(AccountTable.UPDATE_CELL_FLOW_FOR_EXISTING_ACCOUNTS);

        // IF NOT EXISTS leaves a table that is already there untouched, so running this step again
        // does not fail on these statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, device_type TEXT, device_calling_preference TEXT, device_sip_username TEXT, device_sip_type TEXT, device_sip_realm TEXT, device_cell_number TEXT, device_cell_bridge_number TEXT, device_enabled INTEGER,device_inbound_enabled INTEGER,device_outbound_enabled INTEGER,device_inbound_accepted INTEGER,device_outbound_accepted INTEGER,device_911_accepted INTEGER);");
        // These columns are the ones CellularConfigConverter reads and writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS cellular (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, bridge_number TEXT, cellular_number TEXT, calling_preference TEXT, cellular_require_keypress INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, blacklist_community_enabled INTEGER, blacklist_community_treatment TEXT, blacklist_expanded_enabled INTEGER, blacklist_expanded_treatment TEXT, blacklist_personal_enabled INTEGER, blacklist_personal_treatment TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist_entries_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT, blacklist_category TEXT, blacklist_number TEXT, blacklist_comments TEXT, blacklist_caller_name TEXT )");
    }
}
