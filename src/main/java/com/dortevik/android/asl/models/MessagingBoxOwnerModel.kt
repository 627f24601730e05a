/*
 * Stores one owner of a messaging box for an account number and extension as a row in
 * message_box_owner_table via MessagingBoxOwnerConverter. Each instance links one boxId to one
 * ownerId, so a box with several owners needs several rows.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.MessagingBoxOwnerConverter

data class MessagingBoxOwnerModel(
    val dbId: Int = INVALID_DB_ID,
    val accountNumber: String,
    val accountExtenstion: String,

    val boxId: String,
    val ownerId: String,
) : ModelInterface {

    override val storageType: ModelStorageType get() = ModelStorageType.SQLITE_DB
    override val namespace: String get() = "MessagingBoxOwner"

    override val dbTable: String? get() = "message_box_owner_table"
    override val dbModelConverter: IDbModelConverter? get() = MessagingBoxOwnerConverter()

    companion object {
        const val INVALID_DB_ID = -1

        // Both boxId and ownerId are empty, as are login and extension unless given.
        fun createEmptyModel(login: String = "", ext: String = "") =
            MessagingBoxOwnerModel(
                accountNumber = login,
                accountExtenstion = ext,
                boxId = "",
                ownerId = "",
            )
    }

    /**
     * Returns dbId, which stays -1 until a stored id is supplied.
     */
    override val id get() = dbId
}
