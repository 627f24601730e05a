/*
 * Names the SQLite table and columns for voicemail boxes and holds its create and drop statements.
 * VmBoxesConverter reads and writes rows through these constants.
 */
package com.dortevik.android.asl.voicemails.data.storage.boxes

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

internal class VmBoxesTable : AccountRelationTable() {
    companion object {
        const val TABLE_VMBOXES = "vmboxes_table"
        const val KEY_VMBOXES_ID = "vmboxes_id"
        const val KEY_VMBOXES_OWNER_ID = "vmboxes_owner_id"
        const val KEY_VMBOXES_NEW_MESSAGES_COUNT = "vmboxes_new_messages"
        const val KEY_VMBOXES_MESSAGES_COUNT = "vmboxes_total_messages"
        const val KEY_VMBOXES_NAME = "vmboxes_name"
        const val KEY_VMBOXES_BOX_TYPE = "vmboxes_box_type"
        const val KEY_VMBOXES_BOX_NUMBER = "vmboxes_box_number"

        /**
         * table_column_id is the autoincrement key that the converter reads back as dbId.
         * account_number and account_extension are spelled literally both here and in the
         * converter, so renaming one means changing both places.
         */
        const val CREATE_TABLE_VMBOXES = "CREATE TABLE IF NOT EXISTS $TABLE_VMBOXES (table_column_id integer primary key AUTOINCREMENT, " +
            "account_number TEXT, account_extension TEXT, $KEY_VMBOXES_ID TEXT, $KEY_VMBOXES_OWNER_ID TEXT, $KEY_VMBOXES_NEW_MESSAGES_COUNT INTEGER, " +
            "$KEY_VMBOXES_MESSAGES_COUNT INTEGER, $KEY_VMBOXES_NAME TEXT, $KEY_VMBOXES_BOX_TYPE TEXT, $KEY_VMBOXES_BOX_NUMBER TEXT)"

        const val DROP_TABLE_VMBOXES = "DROP TABLE $TABLE_VMBOXES;"
    }
}
