package com.dortevik.android.asl.faxes.v2.storage

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * Read state of a fax (unread or not) for an account login and extension, stored in table_faxes.
 */
data class FaxesDbModel internal constructor(
    val dbId: Int,
    val accountLogin: String,
    val extension: String,
    val faxId: String,
    val isUnread: Boolean
) : ModelInterface {

    override val storageType: ModelStorageType get() = ModelStorageType.SQLITE_DB

    override val namespace: String get() = "faxes"

    override val dbTable: String get() = TABLE_NAME

    override val dbModelConverter: IDbModelConverter get() = FaxesConverter()

    override val id: Int get() = dbId

    companion object {

        const val TABLE_NAME = "table_faxes"
        const val KEY_FAX_ID = "fax_id"
        const val KEY_FAX_IS_UNREAD = "fax_is_unread"

        const val INVALID_FAX_ID = -1

        /**
         * A model not yet stored (dbId INVALID_FAX_ID); with the defaults it selects the account's
         * rows of the table.
         */
        fun createEmptyModel(
            login: String = "",
            account: String = "",
            id: String = "",
            isUnread: Boolean = false
        ): FaxesDbModel = FaxesDbModel(INVALID_FAX_ID, login, account, id, isUnread)
    }
}
