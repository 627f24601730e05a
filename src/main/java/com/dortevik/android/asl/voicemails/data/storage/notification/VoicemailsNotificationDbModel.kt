/*
 * Stores one voicemail box id per row in the shown-notifications table, with a private converter
 * that writes the id, reads it back and builds a where clause on it. The model carries no other
 * data.
 */
package com.dortevik.android.asl.voicemails.data.storage.notification

import android.content.ContentValues
import android.database.Cursor
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

internal class VoicemailsNotificationDbModel(
    val vmBoxId: String
) : ModelInterface {
    companion object {
        fun newEmptyModel() = VoicemailsNotificationDbModel("")
    }

    /**
     * Fixed at 0 because the table has no id column, only vm_box_id.
     */
    override val id = 0
    override val storageType: ModelStorageType = ModelStorageType.SQLITE_DB
    override val namespace: String = "voicemails_shown_notifications"
    override val dbTable: String = VoicemailsShownNotificationsTable.TABLE_NAME
    /**
     * A new converter is created on each access.
     */
    override val dbModelConverter: IDbModelConverter
        get() = Converter()

    private class Converter : IDbModelConverter {
        override fun convert(model: ModelInterface?): ContentValues {
            val voicemailsShownNotificationDbModel = model as VoicemailsNotificationDbModel
            val values = ContentValues()
            values.put(VoicemailsShownNotificationsTable.KEY_VMBOX_ID, voicemailsShownNotificationDbModel.vmBoxId)
            return values
        }

        // Returns an empty model instead of null when the cursor is null, closed, or positioned
        // before the first row or after the last. Callers therefore always receive a model,
        // possibly with an empty vmBoxId.
        override fun convert(cursor: Cursor?): ModelInterface? {
            cursor?.apply {
                if (!isClosed && !isAfterLast && !isBeforeFirst) {
                    return VoicemailsNotificationDbModel(
                        getString(getColumnIndex(VoicemailsShownNotificationsTable.KEY_VMBOX_ID))
                    )
                }
            }
            return VoicemailsNotificationDbModel.newEmptyModel()
        }

        // An empty box id produces null, meaning no where clause. For example, id "7" gives
        // "vm_box_id =?" with args ["7"].
        override fun createWhereAndArgs(model: ModelInterface?): android.util.Pair<String, Array<String>>? {
            val voicemailsShownNotificationDbModel = model as VoicemailsNotificationDbModel
            if (voicemailsShownNotificationDbModel.vmBoxId.isEmpty()) {
                return null
            }
            return android.util.Pair<String, Array<String>>(
                "${VoicemailsShownNotificationsTable.KEY_VMBOX_ID} =?",
                arrayOf(voicemailsShownNotificationDbModel.vmBoxId)
            )
        }
    }
}
