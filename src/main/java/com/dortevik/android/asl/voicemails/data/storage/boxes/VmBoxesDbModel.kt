/*
 * Holds one voicemail box row: its account, box identity, message counts, name and type. It
 * presents itself to the storage layer as an SQLite model in the vmboxes table, converted by
 * VmBoxesConverter. Only the new-message count can be changed after construction.
 */
package com.dortevik.android.asl.voicemails.data.storage.boxes

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType

class VmBoxesDbModel(
    val dbId: Int,
    val accountLogin: String,
    val extension: String,
    val vmboxId: String,
    val vmBoxNumber: String,
    val ownerId: String,
    var new: Int,
    val total: Int,
    val name: String,
    val boxType: VmBoxType
) : ModelInterface {

    /**
     * Builds a model that has no row yet. It sets dbId to INVALID_VMBOX_ID and turns a null box
     * number into an empty string.
     */
    constructor(
        accountLogin: String,
        extension: String,
        vmboxId: String,
        vmBoxNumber: String?,
        ownerId: String,
        new: Int,
        total: Int,
        name: String,
        boxType: VmBoxType
    ) : this(
        INVALID_VMBOX_ID,
        accountLogin,
        extension,
        vmboxId,
        vmBoxNumber ?: "",
        ownerId,
        new,
        total,
        name,
        boxType
    )

    override val id: Int
        get() = dbId
    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = "vmboxes"
    override val dbTable: String
        get() = VmBoxesTable.TABLE_VMBOXES
    override val dbModelConverter: IDbModelConverter
        get() = VmBoxesConverter()

    companion object {
        // The id reported by models that have not been read from the table.
        const val INVALID_VMBOX_ID = -1

        fun createEmptyModel() = VmBoxesDbModel(
            INVALID_VMBOX_ID,
            "",
            "",
            "",
            "",
            "",
            0,
            0,
            "",
            VmBoxType.UNKNOWN
        )
    }
}
