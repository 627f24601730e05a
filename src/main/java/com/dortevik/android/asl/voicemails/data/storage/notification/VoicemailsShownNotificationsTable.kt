/*
 * Names a one-column table of voicemail box ids and holds statements to create it and to drop it
 * if it exists.
 */
package com.dortevik.android.asl.voicemails.data.storage.notification

internal class VoicemailsShownNotificationsTable {
    companion object {
        const val TABLE_NAME = "table_voicemails_notifications"
        const val KEY_VMBOX_ID = "vm_box_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($KEY_VMBOX_ID TEXT )"
        const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
