/*
 * An immutable record of one contact's numbers, keyed by account, owner and optional contact id.
 * Its ModelInterface members send storage to the SQLite table BusinessContactNumbersTable and
 * supply the converter that maps it to and from rows. The type and numbers fields default to empty
 * strings, and createEmptyModel relies on those defaults.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * Numbers for an associated contact (by [contactId])
 */
data class BusinessContactNumbersDbModel(
    val dbId: Int = BusinessContactNumbersDbModel.INVALID_DB_ID,
    val accountId: String,
    val extension: String?,
    val ownerId: String,
    val contactId: String?,
    val type: String = "",
    val numbers: String = ""
) : ModelInterface {

    /**
     * Database row id of the record
     */
    override val id: Int
        get() = dbId
    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = BusinessContactNumbersDbModel.NAMESPACE
    override val dbTable: String
        get() = BusinessContactNumbersTable.TABLE_NAME
    /**
     * Creates a new converter on each access; the converter holds no state, so the instances are
     * interchangeable.
     */
    override val dbModelConverter: IDbModelConverter
        get() = BusinessContactNumbersConverter()

    companion object {
        // Marks a model that carries no database row id. This covers models read back through the
        // converter, which never sets dbId.
        private const val INVALID_DB_ID = -1
        private const val NAMESPACE = "BusinessContactNumbers"

        /**
         * creates a model with empty fields
         */
        fun createEmptyModel(
            accountId: String = "",
            ownerId: String = "",
            extension: String? = null,
            contactId: String? = null
        ): BusinessContactNumbersDbModel = BusinessContactNumbersDbModel(
            accountId = accountId,
            ownerId = ownerId,
            extension = extension,
            contactId = contactId
        )
    }
}
