/*
 * Keeps the schema for a table that links message box IDs to owner IDs for each account number and
 * extension, as companion constants so callers need no instance.
 */
package com.dortevik.android.asl.managers.storage.tables.office

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class MessagingBoxOwnerTable: AccountRelationTable() {
    companion object {
        const val TABLE_MESSAGE_BOX_OWNER = "message_box_owner_table"

        const val KEY_BOX_ID = "key_box_id"

        const val KEY_OWNER_ID = "key_owner_id"

        /**
         * Both IDs are TEXT and no UNIQUE constraint is declared, so inserting the same box and
         * owner pair twice gives two rows.
         */
        const val CREATE_TABLE_MESSAGING_BOX_OWNER = "CREATE TABLE IF NOT EXISTS $TABLE_MESSAGE_BOX_OWNER (" +
            "table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT" +
            ", $KEY_BOX_ID TEXT, $KEY_OWNER_ID TEXT )"
    }
}
