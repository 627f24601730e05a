/*
 * Holds one messaging box's settings for a given account number and extension, and tells the
 * storage layer to keep it as an SQLite row in message_box_table through MessagingBoxConverter.
 * Models built without a dbId carry INVALID_DB_ID (-1), and the companion builds a blank
 * placeholder with every text field empty.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.MessagingBoxConverter

data class MessagingBoxInfoModel(
    val dbId: Int = INVALID_DB_ID,
    val accountNumber: String,
    val accountExtenstion: String,

    val boxId: String,
    var name: String?,
    val number: String,
    val isShared: Boolean,
    var isMessageAlerts: Boolean?,
    var isCoworkersAlerts: Boolean?,
    var owners: List<String> = emptyList(),
    var meta: BoxesMetaData? = null,
) : ModelInterface {

    override val storageType: ModelStorageType get() = ModelStorageType.SQLITE_DB
    override val namespace: String get() = "MessagingBox"

    override val dbTable: String? get() = "message_box_table"
    /**
     * A new converter instance is created on each read of this property.
     */
    override val dbModelConverter: IDbModelConverter? get() = MessagingBoxConverter()

    companion object {
        const val INVALID_DB_ID = -1

        // The alert flags are left null rather than false, and meta stays null.
        fun createEmptyModel(login: String = "", ext: String = "") =
            MessagingBoxInfoModel(
                accountNumber = login,
                accountExtenstion = ext,
                boxId = "",
                name = "",
                number = "",
                isShared = false,
                isMessageAlerts = null,
                isCoworkersAlerts = null,
                owners = emptyList()
            )
    }

    /**
     * Reports dbId, so a model built without one reports -1.
     */
    override val id get() = dbId

    data class BoxesMetaData(val index: Int, val boxesCount: Int)
}
