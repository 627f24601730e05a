/*
 * Holds one emails entry of a business contact, keyed by account, owner and optional contact id.
 * It tells the storage layer that the entry lives in SQLite in
 * BusinessContactEmailsTable.TABLE_NAME under the "BusinessContactEmails" namespace and is
 * converted by BusinessContactEmailsConverter.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class BusinessContactEmailsDbModel(
    val dbId: Int = INVALID_DB_ID,
    val accountId: String,
    val extension: String?,
    val ownerId: String,
    val contactId: String?,
    val type: String = "",
    val emails: String = ""
) : ModelInterface {
    companion object {
        private const val INVALID_DB_ID = -1
        private const val NAMESPACE = "BusinessContactEmails"

        /**
         * type and emails default to empty strings rather than null, so ContentValues built from a
         * fresh model still carry both columns.
         */
        fun createEmptyModel(accountId: String = "", ownerId: String = "", extension: String? = null, contactId: String? = null) =
            BusinessContactEmailsDbModel(accountId = accountId, extension = extension, ownerId = ownerId, contactId = contactId)
    }

    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = NAMESPACE
    override val dbModelConverter: IDbModelConverter
        get() = BusinessContactEmailsConverter()
    override val dbTable: String
        get() = BusinessContactEmailsTable.TABLE_NAME
    override val id: Int
        get() = dbId
}
