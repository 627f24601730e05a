/*
 * Holds the create and drop SQL for a SQLite table with one TEXT column, vm_box_id. IF NOT EXISTS
 * and IF EXISTS make both statements safe to repeat.
 */
package com.dortevik.android.asl.chat.models.tables

class VoicemailsShownNotificationsTable {

    companion object {
        const val TABLE_NAME = "table_voicemails_notifications"

        const val KEY_VMBOX_ID = "vm_box_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${KEY_VMBOX_ID} TEXT )"

        const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    }
}
