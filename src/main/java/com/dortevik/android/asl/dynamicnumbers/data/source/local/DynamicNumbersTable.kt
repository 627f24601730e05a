/*
 * Names the dynamic-numbers table and its columns and holds the SQL that creates it.
 */
package com.dortevik.android.asl.dynamicnumbers.data.source.local

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class DynamicNumbersTable : AccountRelationTable() {
    companion object {
        /**
         * Reuses the parent's account column name so queries and inserts share it.
         */
        const val KEY_ACCOUNT_NUMBER = AccountRelationTable.KEY_ACCOUNT_NUMBER
        const val TABLE_DYNAMIC_NUMBERS = "dynamic_numbers_table"

        const val KEY_DYNAMIC_NUMBER_ID = "dynamic_number_id"
        const val KEY_DYNAMIC_NUMBER = "dynamic_number"

        /**
         * Column names are written out here, so renaming a key constant needs a matching edit.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS dynamic_numbers_table (table_column_id integer primary key AUTOINCREMENT, account_number TEXT, dynamic_number_id TEXT, dynamic_number TEXT)"
    }
}
