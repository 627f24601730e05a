/*
 * Holds the SQLite table name, fax box column key and CREATE statement for rows pairing an account
 * number and extension with a fax box id.
 */
package com.dortevik.android.asl.faxes.v2.storage

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class LoadedFaxBoxesTable : AccountRelationTable() {
    companion object {
        const val TABLE_NAME = "table_loaded_fax_boxes"

        const val KEY_BOX_ID = "fax_box_id"

        /**
         * IF NOT EXISTS lets this run again without error, and AUTOINCREMENT fills
         * table_column_id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " (table_column_id integer primary key AUTOINCREMENT, " +
                "account_number TEXT, " +
                "account_extension TEXT, " +
                KEY_BOX_ID + " TEXT " +
                ")"
    }
}
