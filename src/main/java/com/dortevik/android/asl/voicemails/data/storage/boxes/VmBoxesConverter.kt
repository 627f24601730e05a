/*
 * Maps voicemail box rows to and from SQLite. It writes a VmBoxesDbModel into ContentValues keyed
 * by the VmBoxesTable columns and the account columns, and reads the cursor's current row back
 * into a model. It also builds the where clause that picks out one row. The box type is stored as
 * its enum name and parsed back by getVmBoxType, so both directions must use the same names.
 */
package com.dortevik.android.asl.voicemails.data.storage.boxes

import android.content.ContentValues
import android.database.Cursor
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType

internal class VmBoxesConverter : IDbModelConverter {
    override fun convert(model: ModelInterface?): ContentValues {
        // A null model or a model of any other class makes this cast throw.
        val boxesModel = model as VmBoxesDbModel
        val values = ContentValues()
        // These account column names are literal strings that match the CREATE statement in
        // VmBoxesTable. dbId is not written because table_column_id is autoincrement and the
        // database assigns it.
        values.put("account_number", boxesModel.accountLogin)
        values.put("account_extension", boxesModel.extension)
        values.put(VmBoxesTable.KEY_VMBOXES_ID, boxesModel.vmboxId)
        values.put(VmBoxesTable.KEY_VMBOXES_OWNER_ID, boxesModel.ownerId)
        values.put(VmBoxesTable.KEY_VMBOXES_NEW_MESSAGES_COUNT, boxesModel.new)
        values.put(VmBoxesTable.KEY_VMBOXES_MESSAGES_COUNT, boxesModel.total)
        values.put(VmBoxesTable.KEY_VMBOXES_NAME, boxesModel.name)
        // Stores the enum name, such as PERSONAL, which getVmBoxType turns back into the enum when
        // reading.
        values.put(VmBoxesTable.KEY_VMBOXES_BOX_TYPE, boxesModel.boxType.name)
        values.put(VmBoxesTable.KEY_VMBOXES_BOX_NUMBER, boxesModel.vmBoxNumber)

        return values
    }

    override fun convert(cursor: Cursor?): ModelInterface? {
        // A null cursor yields a null model. Otherwise the row at the cursor's current position is
        // read, and the cursor is not moved.
        return cursor?.let {
            VmBoxesDbModel(
                dbId = it.getInt(it.getColumnIndex("table_column_id")),
                accountLogin = it.getString(it.getColumnIndex("account_number")),
                extension = it.getString(it.getColumnIndex("account_extension")),
                vmboxId = it.getString(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_ID)),
                vmBoxNumber = it.getString(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_BOX_NUMBER)),
                ownerId = it.getString(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_OWNER_ID)),
                new = it.getInt(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_NEW_MESSAGES_COUNT)),
                total = it.getInt(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_MESSAGES_COUNT)),
                name = it.getString(it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_NAME)),
                boxType = getVmBoxType(it)
            )
        }
    }

    /**
     * Gives UNKNOWN when the cursor lacks the type column (getColumnIndex returns -1). It also
     * gives UNKNOWN when the text is anything but PERSONAL or SHARED, for example null or
     * "personal".
     */
    private fun getVmBoxType(it: Cursor): VmBoxType {
        val index = it.getColumnIndex(VmBoxesTable.KEY_VMBOXES_BOX_TYPE)
        if (index < 0) {
            return VmBoxType.UNKNOWN
        }
        val value = it.getString(index)
        return when (value) {
            "PERSONAL" -> VmBoxType.PERSONAL
            "SHARED" -> VmBoxType.SHARED
            else -> VmBoxType.UNKNOWN
        }

    }

    /**
     * Matches on box id and account together, so the same box id under two accounts names two
     * rows. For example, box "42" of account "1001" gives "vmboxes_id =? AND account_number =? "
     * with args ["42", "1001"].
     */
    override fun createWhereAndArgs(model: ModelInterface?): android.util.Pair<String, Array<String>> {
        val vmboxModel = model as VmBoxesDbModel
        val vmBoxId = vmboxModel.vmboxId
        val accountNumber = vmboxModel.accountLogin
        return android.util.Pair<String, Array<String>>(
            "${VmBoxesTable.KEY_VMBOXES_ID} =? AND account_number =? ",
            arrayOf<String>(vmBoxId, accountNumber)
        )
    }
}
